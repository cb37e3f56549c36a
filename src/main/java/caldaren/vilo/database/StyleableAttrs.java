/*
 * Gathers, as static constants, small option values and attribute-id arrays for reading styled
 * view attributes. Every value is assigned in one static initializer. It sets four groups of
 * zero-based option values, then hand-written id arrays, then arrays and indices taken from the
 * generated R class. Each array is a list of attributes, and each index field names a position
 * within one of those arrays.
 */
package caldaren.vilo.database;

import zenlabex.vilo.im.R;

public final class StyleableAttrs {
  public static final int modeNone;
  public static final int modeFirst;
  public static final int modeSecond;
  public static final int alignStart;
  public static final int alignCenter;
  public static final int alignEnd;
  public static final int gravityNone;
  public static final int gravityFirst;
  public static final int gravitySecond;
  public static final int gravityThird;
  public static final int gravityFourth;
  public static final int spacingNone;
  public static final int spacingFirst;
  public static final int spacingSecond;
  public static final int spacingThird;
  public static final int[] shapeAttrs;

  public static final int[] rootAttrs;

  public static final int[] frameAttrs;

  public static final int[] bannerAttrs;

  public static final int[] iconAttrs;

  public static final int[] labelAttrs;

  public static final int[] panelAttrs;

  public static final int[] tabAttrs;

  public static final int[] badgeAttrs;

  /** Read by FocusImageView, InverseRoundCornerView and RoundCornerImageView20. **/
  public static final int[] focusImageViewAttrs;
  /**
   * focusImageAttr, focusBackgroundAttr and focusAnimationAttr are positions within
   * focusImageViewAttrs.
   */
  public static final int focusImageAttr;
  public static final int focusBackgroundAttr;
  public static final int focusAnimationAttr;
  public static final int[] inverseRoundCornerView;
  public static final int inverseRoundCornerViewRadius;
  public static final int inverseRoundCornerViewStroke;
  public static final int inverseRoundCornerViewColor;
  /**
   * roundCorner and the five radius indices after it come from the RoundCornerImageView styleable.
   */
  public static final int[] roundCorner;
  public static final int radius;
  public static final int topLeftRadius;
  public static final int topRightRadius;
  public static final int bottomLeftRadius;
  public static final int bottomRightRadius;

  static {

    // Each option group restarts at zero, so a value only has meaning within its own group; for
    // example, alignCenter and gravityFirst are both 1.
    modeNone = 0;

    modeFirst = 1;

    modeSecond = 2;

    alignStart = 0;

    alignCenter = 1;

    alignEnd = 2;

    gravityNone = 0;

    gravityFirst = 1;

    gravitySecond = 2;

    gravityThird = 3;

    gravityFourth = 4;

    spacingNone = 0;

    spacingFirst = 1;

    spacingSecond = 2;

    spacingThird = 3;

    // The id arrays are kept in ascending order, which the platform's styled-attribute lookup
    // expects. An attribute's position in its array is the index read back from the resulting
    // TypedArray, so inserting an id moves every later index.
    shapeAttrs = new int[]{2130837578
    ,2130837651};

    rootAttrs = new int[]{16842931
    ,2130837584
    ,2130837585
    ,2130837586
    ,2130837628
    ,2130837637
    ,2130837638};

    frameAttrs = new int[]{2130837549
    ,2130837550
    ,2130837551};

    bannerAttrs = new int[]{2130837554
    ,2130837555
    ,2130837556
    ,2130837557
    ,2130837558
    ,2130837559};

    iconAttrs = new int[]{16844082
    ,16844083
    ,16844095
    ,2130837552
    ,2130837560
    ,2130837561};

    labelAttrs = new int[]{2130837506
    ,2130837507
    ,2130837513};

    panelAttrs = new int[]{16842948
    ,16842993
    ,2130837543
    ,2130837544
    ,2130837545
    ,2130837546
    ,2130837547
    ,2130837583
    ,2130837646
    ,2130837649
    ,2130837650};

    tabAttrs = new int[]{2130837508
    ,2130837509
    ,2130837510
    ,2130837511
    ,2130837512};

    badgeAttrs = new int[]{2130837572
    ,2130837573
    ,2130837643
    ,2130837654};

    // These values are copied from the generated R.styleable class and so follow whatever values
    // that class holds.
    focusImageViewAttrs = R.styleable.FocusImageView;
    focusImageAttr = R.styleable.FocusImageView_focus_image;
    focusBackgroundAttr = R.styleable.FocusImageView_focus_background;
    focusAnimationAttr = R.styleable.FocusImageView_focus_animation;
    inverseRoundCornerView = R.styleable.InverseRoundCornerView;
    inverseRoundCornerViewRadius = R.styleable.InverseRoundCornerView_inverse_corner_radius;
    inverseRoundCornerViewStroke = R.styleable.InverseRoundCornerView_inverse_stroke_width;
    inverseRoundCornerViewColor = R.styleable.InverseRoundCornerView_inverse_fill_color;
    roundCorner = R.styleable.RoundCornerImageView;
    radius = R.styleable.RoundCornerImageView_round_radius;
    topLeftRadius = R.styleable.RoundCornerImageView_round_top_left_radius;
    topRightRadius = R.styleable.RoundCornerImageView_round_top_right_radius;
    bottomLeftRadius = R.styleable.RoundCornerImageView_round_bottom_left_radius;
    bottomRightRadius = R.styleable.RoundCornerImageView_round_bottom_right_radius;
  }

}
