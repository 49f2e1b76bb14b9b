package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    /**
     * The background color for the card.
     *
     */
    public static final int cardBackgroundColor = 2130903153;

    /**
     * The radius for the card corners.
     *
     */
    public static final int cardCornerRadius = 2130903154;

    /**
     * The elevation for the card.
     *
     */
    public static final int cardElevation = 2130903155;

    /**
     * The maximum elevation for the card.
     *
     */
    public static final int cardMaxElevation = 2130903157;

    /**
     * Is card going to maintain space to prevent overlapping with cards with a corner radius?
     *
     */
    public static final int cardPreventCornerOverlap = 2130903158;

    /**
     * Is card going to maintain space between its content and edges?
     *
     */
    public static final int cardUseCompatPadding = 2130903159;

    /**
     * The reference to a global style option.
     *
     */
    public static final int cardViewStyle = 2130903160;

    /**
     * Inner padding between the edges of the Card and children of the CardView.
     *
     */
    public static final int contentPadding = 2130903233;

    /**
     * Inner bottom padding between the edges of the Card and children of the CardView.
     *
     */
    public static final int contentPaddingBottom = 2130903234;

    /**
     * Inner left padding between the edges of the Card and children of the CardView.
     *
     */
    public static final int contentPaddingLeft = 2130903235;

    /**
     * Inner right padding between the edges of the Card and children of the CardView.
     *
     */
    public static final int contentPaddingRight = 2130903236;

    /**
     * Inner top padding between the edges of the Card and children of the CardView.
     *
     */
    public static final int contentPaddingTop = 2130903237;

    private attr() {}
  }

  public static final class color {
    /**
     * Default CardView background color (dark background).
     *
     */
    public static final int cardview_dark_background = 2131034158;

    /**
     * Default CardView background color (light background).
     *
     */
    public static final int cardview_light_background = 2131034159;

    /**
     * Default CardView shadow end color.
     *
     */
    public static final int cardview_shadow_end_color = 2131034160;

    /**
     * Default CardView shadow start color.
     *
     */
    public static final int cardview_shadow_start_color = 2131034161;

    private color() {}
  }

  public static final class dimen {
    /**
     * The amount of space around the shadow.
     *
     */
    public static final int cardview_compat_inset_shadow = 2131099732;

    /**
     * Default CardView elevation.
     *
     */
    public static final int cardview_default_elevation = 2131099733;

    /**
     * Default CardView corner radius.
     *
     */
    public static final int cardview_default_radius = 2131099734;

    private dimen() {}
  }

  public static final class style {
    /**
     * Base style for {@link CardView}.
     *
     */
    public static final int Base_CardView = 2131886097;

    /**
     * Default CardView style.
     *
     */
    public static final int CardView = 2131886308;

    /**
     * CardView style that has dark background color.
     *
     */
    public static final int CardView_Dark = 2131886309;

    /**
     * CardView style that has light background color.
     *
     */
    public static final int CardView_Light = 2131886310;

    private style() {}
  }

  public static final class styleable {
    /**
     * <p>This symbol must be an <code>attr</code> value.</p>
     */
    public static final int CardView_android_minHeight = 1;

    /**
     * <p>This symbol must be an <code>attr</code> value.</p>
     */
    public static final int CardView_android_minWidth = 0;

    /**
     * <p>This symbol must be an <code>attr</code> value.</p>
     */
    public static final int CardView_cardBackgroundColor = 2;

    /**
     * <p>This symbol must be an <code>attr</code> value.</p>
     */
    public static final int CardView_cardCornerRadius = 3;

    /**
     * <p>This symbol must be an <code>attr</code> value.</p>
     */
    public static final int CardView_cardElevation = 4;

    /**
     * <p>This symbol must be an <code>attr</code> value.</p>
     */
    public static final int CardView_cardMaxElevation = 5;

    /**
     * <p>This symbol must be an <code>attr</code> value.</p>
     */
    public static final int CardView_cardPreventCornerOverlap = 6;

    /**
     * <p>This symbol must be an <code>attr</code> value.</p>
     */
    public static final int CardView_cardUseCompatPadding = 7;

    /**
     * <p>This symbol must be an <code>attr</code> value.</p>
     */
    public static final int CardView_contentPadding = 8;

    /**
     * <p>This symbol must be an <code>attr</code> value.</p>
     */
    public static final int CardView_contentPaddingBottom = 9;

    /**
     * <p>This symbol must be an <code>attr</code> value.</p>
     */
    public static final int CardView_contentPaddingLeft = 10;

    /**
     * <p>This symbol must be an <code>attr</code> value.</p>
     */
    public static final int CardView_contentPaddingRight = 11;

    /**
     * <p>This symbol must be an <code>attr</code> value.</p>
     */
    public static final int CardView_contentPaddingTop = 12;

    /**
     * Attributes that can be used with a CardView.
     * Includes the following attributes:
     * <p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #CardView_android_minWidth androidminWidth}</code></td><td></td></tr>
     * <tr><td><code>{@link #CardView_android_minHeight androidminHeight}</code></td><td></td></tr>
     * <tr><td><code>{@link #CardView_cardBackgroundColor cardBackgroundColor}</code></td><td>The
     * background color for the card.</td></tr>
     * <tr><td><code>{@link #CardView_cardCornerRadius cardCornerRadius}</code></td><td>The radius
     * for the card corners.</td></tr>
     * <tr><td><code>{@link #CardView_cardElevation cardElevation}</code></td><td>The elevation for
     * the card.</td></tr>
     * <tr><td><code>{@link #CardView_cardMaxElevation cardMaxElevation}</code></td><td>The maximum
     * elevation for the card.</td></tr>
     * <tr><td><code>{@link #CardView_cardPreventCornerOverlap cardPreventCornerOverlap}</code></td><td>Is
     * card going to maintain space to prevent overlapping with cards with a corner
     * radius?</td></tr>
     * <tr><td><code>{@link #CardView_cardUseCompatPadding cardUseCompatPadding}</code></td><td>Is
     * card going to maintain space between its content and edges?</td></tr>
     * <tr><td><code>{@link #CardView_contentPadding contentPadding}</code></td><td>Inner padding
     * between the edges of the Card and children of the CardView.</td></tr>
     * <tr><td><code>{@link #CardView_contentPaddingBottom contentPaddingBottom}</code></td><td>Inner
     * padding between the edges of the Card and children of the CardView.</td></tr>
     * <tr><td><code>{@link #CardView_contentPaddingLeft contentPaddingLeft}</code></td><td>Inner
     * padding between the edges of the Card and children of the CardView.</td></tr>
     * <tr><td><code>{@link #CardView_contentPaddingRight contentPaddingRight}</code></td><td>Inner
     * padding between the edges of the Card and children of the CardView.</td></tr>
     * <tr><td><code>{@link #CardView_contentPaddingTop contentPaddingTop}</code></td><td>Inner
     * padding between the edges of the Card and children of the CardView.</td></tr>
     * </table>
     * @see #CardView_android_minWidth
     * @see #CardView_android_minHeight
     * @see #CardView_cardBackgroundColor
     * @see #CardView_cardCornerRadius
     * @see #CardView_cardElevation
     * @see #CardView_cardMaxElevation
     * @see #CardView_cardPreventCornerOverlap
     * @see #CardView_cardUseCompatPadding
     * @see #CardView_contentPadding
     * @see #CardView_contentPaddingBottom
     * @see #CardView_contentPaddingLeft
     * @see #CardView_contentPaddingRight
     * @see #CardView_contentPaddingTop
     */
    public static final int[] CardView = {
      0x0101013f, 0x01010140, 0x7f030071, 0x7f030072,
      0x7f030073, 0x7f030075, 0x7f030076, 0x7f030077,
      0x7f0300c1, 0x7f0300c2, 0x7f0300c3, 0x7f0300c4,
      0x7f0300c5
    };

    private styleable() {}
  }
}
