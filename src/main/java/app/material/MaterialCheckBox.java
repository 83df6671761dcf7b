/*
 * Check box that can tint its button from theme colors instead of a fixed tint. The constructor
 * applies any buttonTint attribute at once but only records the useMaterialThemeColors flag. The
 * theme tint is installed later, either through setUseMaterialThemeColors or on attach. On attach
 * it is installed only when no button tint is set yet, so an explicit tint wins. The theme tint
 * list is built lazily from the themed context and cached in a field.
 */
package app.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.color.MaterialColors;

import zenbetix.binyamin.R;

import com.google.android.material.resources.MaterialResources;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import androidx.core.widget.CompoundButtonCompat;

public class MaterialCheckBox extends AppCompatCheckBox {

  /**
   * Each row is a state set, and a negative attribute means that state must be absent. Rows are
   * matched in order, and their indices line up with the colors array built below.
   */
  public static final int[][] ENABLED_CHECKED_STATES = new int[][] {
      new int[] { android.R.attr.state_enabled, android.R.attr.state_checked },
      new int[] { android.R.attr.state_enabled, -android.R.attr.state_checked },
      new int[] { -android.R.attr.state_enabled, android.R.attr.state_checked },
      new int[] { -android.R.attr.state_enabled, -android.R.attr.state_checked },
  };

  public ColorStateList materialThemeColorsTintList;

  public boolean useMaterialThemeColors;

  /**
   * Layers each color over colorSurface at the given alpha. For example, unchecked enabled is
   * colorOnSurface at 54% opacity composited onto the surface. The list is built once and reused,
   * so it keeps the theme colors read at first use.
   */
  private ColorStateList getMaterialThemeColorsTintList() {
    if (materialThemeColorsTintList == null) {
      int[][] stateSets = ENABLED_CHECKED_STATES;
      int[] colors = new int[stateSets.length];
      int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
      int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
      int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);

      // Checked enabled.
      colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1f);
      // Unchecked enabled.
      colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
      // Checked disabled.
      colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
      // Unchecked disabled.
      colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);

      materialThemeColorsTintList = new ColorStateList(stateSets, colors);
    }
    return materialThemeColorsTintList;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Checking for an existing tint keeps a tint set from the buttonTint attribute, or set by
    // code, from being replaced.
    if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  public MaterialCheckBox(Context context, AttributeSet attrs) {
    // The context is wrapped with the theme overlay before the superclass sees it. As a result,
    // getContext() below returns the themed context used for attribute and color lookups.
    super(MaterialThemeOverlay.wrap(context, attrs, R.attr.checkboxStyle,
        R.style.Widget_MaterialComponents_CompoundButton_CheckBox), attrs, R.attr.checkboxStyle);
    Context themedContext = getContext();

    TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, R.styleable.MaterialCheckBox, R.attr.checkboxStyle,
        R.style.Widget_MaterialComponents_CompoundButton_CheckBox);

    // The tint and the flag are read at their indices in R.styleable.MaterialCheckBox.
    if (attributes.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
      CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(themedContext, attributes, R.styleable.MaterialCheckBox_buttonTint));
    }
    useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
    // Recycled after the last read; the array must not be touched afterwards.
    attributes.recycle();
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    // Passing false clears the button tint entirely, including a tint that came from the
    // buttonTint attribute.
    CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
  }
}
