package app.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.g_2;

import colors.ThemeColors;

import zenbetix.binyamin.R;

import resources.ColorResources;

import styleable.Styleables;

import styling.StyledAttributes;

import themes.ThemeWrapper;

import widgetcompat.ButtonTints;

public class MaterialCheckBox extends g_2 {

  /**
   * Row i pairs with colors[i] in getMaterialThemeColorsTintList. The rows are checked enabled,
   * unchecked enabled, checked disabled, unchecked disabled. A negated attribute matches when that
   * state is off.
   */
  public static final int[][] h;

  public ColorStateList materialThemeColorsTintList;

  public boolean useMaterialThemeColors;
  static {
    h = new int[][] {
        new int[] { android.R.attr.state_enabled, android.R.attr.state_checked },
        new int[] { android.R.attr.state_enabled, -android.R.attr.state_checked },
        new int[] { -android.R.attr.state_enabled, android.R.attr.state_checked },
        new int[] { -android.R.attr.state_enabled, -android.R.attr.state_checked },
    };
  }

  /**
   * Built on first use and cached, so theme colors are read once and later theme changes are not
   * seen.
   */
  private ColorStateList getMaterialThemeColorsTintList() {
    if (materialThemeColorsTintList == null) {
      int[][] stateSets = MaterialCheckBox.h;
      int[] colors = new int[stateSets.length];
      int colorControlActivated = ThemeColors.resolve(this, R.attr.colorControlActivated);
      int colorSurface = ThemeColors.resolve(this, R.attr.colorSurface);
      int colorOnSurface = ThemeColors.resolve(this, R.attr.colorOnSurface);

      // Checked enabled.
      colors[0] = ThemeColors.blend(colorSurface, colorControlActivated, 1f);
      // Unchecked enabled.
      colors[1] = ThemeColors.blend(colorSurface, colorOnSurface, 0.54f);
      // Checked disabled.
      colors[2] = ThemeColors.blend(colorSurface, colorOnSurface, 0.38f);
      // Unchecked disabled.
      colors[3] = ThemeColors.blend(colorSurface, colorOnSurface, 0.38f);

      // Both disabled rows get the same color, so a disabled box looks the same checked or
      // unchecked.
      materialThemeColorsTintList = new ColorStateList(stateSets, colors);
    }
    return materialThemeColorsTintList;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Reapplies only when no tint is set. A tint from attributes or code therefore keeps priority
    // over the material colors.
    if (useMaterialThemeColors && ButtonTints.getTint(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  public MaterialCheckBox(Context context, AttributeSet attrs) {
    // The context is wrapped before super. Attributes are then read from getContext(), the wrapped
    // context, rather than the argument.
    super(ThemeWrapper.wrap(context, attrs, R.attr.checkboxStyle,
        R.style.Widget_MaterialComponents_CompoundButton_CheckBox), attrs, R.attr.checkboxStyle);
    Context context2 = getContext();

    TypedArray attributes = StyledAttributes.obtain(context2, attrs, Styleables.checkBox, R.attr.checkboxStyle,
        R.style.Widget_MaterialComponents_CompoundButton_CheckBox);

    // Index 0 is read as a tint and index 1 as the flag, following the order of
    // Styleables.checkBox.
    if (attributes.hasValue(0)) {
      ButtonTints.setTint(this, ColorResources.getColorStateList(context2, attributes, 0));
    }
    // The flag is only stored here. The tint itself is applied in onAttachedToWindow.
    useMaterialThemeColors = attributes.getBoolean(1, false);
    attributes.recycle();
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    // Turning the flag off clears the tint, including one that came from attributes.
    ButtonTints.setTint(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
  }
}
