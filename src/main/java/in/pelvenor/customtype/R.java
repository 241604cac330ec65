package in.pelvenor.customtype;

public final class R {
    public static final class attr {
        public static final int typeface = 0x7f04047c;
    }

    public static final class color {
        public static final int background_light = 0x7f06001e;
        public static final int text_disabled_light = 0x7f06014c;
        public static final int text_primary_light = 0x7f06014d;
        public static final int text_secondary_light = 0x7f06014e;
    }

    public static final class dimen {
        public static final int typesize_body1 = 0x7f0704dd;
        public static final int typesize_body2 = 0x7f0704de;
        public static final int typesize_button = 0x7f0704df;
        public static final int typesize_caption = 0x7f0704e0;
        public static final int typesize_display1 = 0x7f0704e1;
        public static final int typesize_display2 = 0x7f0704e2;
        public static final int typesize_display3 = 0x7f0704e3;
        public static final int typesize_display4 = 0x7f0704e4;
        public static final int typesize_headline = 0x7f0704e5;
        public static final int typesize_menu = 0x7f0704e6;
        public static final int typesize_subhead = 0x7f0704e7;
        public static final int typesize_title = 0x7f0704e8;
    }

    public static final class string {
        public static final int lorem_ipsum_long = 0x7f0f0188;
        public static final int lorem_ipsum_medium = 0x7f0f0189;
        public static final int lorem_ipsum_short = 0x7f0f018a;
    }

    public static final class styleable {
        /** Attributes that can be used with a TextView.
           <p>Includes the following attributes:</p>
           <table>
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #TextView_android_cursorVisible android:cursorVisible}</code></td><td>Makes the cursor visible (the default) or invisible.</td></tr>
           <tr><td><code>{@link #TextView_android_drawableBottom android:drawableBottom}</code></td><td>The drawable to be drawn below the text.</td></tr>
           <tr><td><code>{@link #TextView_android_drawableEnd android:drawableEnd}</code></td><td>The drawable to be drawn to the end of the text.</td></tr>
           <tr><td><code>{@link #TextView_android_drawableLeft android:drawableLeft}</code></td><td>The drawable to be drawn to the left of the text.</td></tr>
           <tr><td><code>{@link #TextView_android_drawablePadding android:drawablePadding}</code></td><td>The padding between the drawables and the text.</td></tr>
           <tr><td><code>{@link #TextView_android_drawableRight android:drawableRight}</code></td><td>The drawable to be drawn to the right of the text.</td></tr>
           <tr><td><code>{@link #TextView_android_drawableStart android:drawableStart}</code></td><td>The drawable to be drawn to the start of the text.</td></tr>
           <tr><td><code>{@link #TextView_android_drawableTop android:drawableTop}</code></td><td>The drawable to be drawn above the text.</td></tr>
           <tr><td><code>{@link #TextView_android_elegantTextHeight android:elegantTextHeight}</code></td><td>Font metrics that gives more room for readability and Latin text.</td></tr>
           <tr><td><code>{@link #TextView_android_ems android:ems}</code></td><td>Makes the TextView be exactly this many ems wide.</td></tr>
           <tr><td><code>{@link #TextView_android_fontFamily android:fontFamily}</code></td><td></td></tr>
           <tr><td><code>{@link #TextView_android_fontFeatureSettings android:fontFeatureSettings}</code></td><td>Font feature settings.</td></tr>
           <tr><td><code>{@link #TextView_android_gravity android:gravity}</code></td><td>Specifies how to align the text by the view's x- and/or y-axis when the text is smaller than the view.</td></tr>
           <tr><td><code>{@link #TextView_android_height android:height}</code></td><td>Makes the TextView be exactly this tall.</td></tr>
           <tr><td><code>{@link #TextView_android_includeFontPadding android:includeFontPadding}</code></td><td>Leave enough room for ascenders and descenders instead of using the font ascent
           and descent strictly.</td></tr>
           <tr><td><code>{@link #TextView_android_letterSpacing android:letterSpacing}</code></td><td>Text letter-spacing.</td></tr>
           <tr><td><code>{@link #TextView_android_lineSpacingExtra android:lineSpacingExtra}</code></td><td>Extra spacing between lines of text.</td></tr>
           <tr><td><code>{@link #TextView_android_lineSpacingMultiplier android:lineSpacingMultiplier}</code></td><td>Extra spacing between lines of text, as a multiplier.</td></tr>
           <tr><td><code>{@link #TextView_android_lines android:lines}</code></td><td>Makes the TextView be exactly this many lines tall.</td></tr>
           <tr><td><code>{@link #TextView_android_maxEms android:maxEms}</code></td><td>Makes the TextView be at most this many ems wide.</td></tr>
           <tr><td><code>{@link #TextView_android_maxHeight android:maxHeight}</code></td><td>An optional argument to supply a maximum height for this TextView.</td></tr>
           <tr><td><code>{@link #TextView_android_maxLength android:maxLength}</code></td><td>Set an input filter to constrain the text length to the specified number.</td></tr>
           <tr><td><code>{@link #TextView_android_maxLines android:maxLines}</code></td><td>Makes the TextView be at most this many lines tall.</td></tr>
           <tr><td><code>{@link #TextView_android_maxWidth android:maxWidth}</code></td><td>An optional argument to supply a maximum width for this TextView.</td></tr>
           <tr><td><code>{@link #TextView_android_minEms android:minEms}</code></td><td>Makes the TextView be at least this many ems wide</td></tr>
           <tr><td><code>{@link #TextView_android_minHeight android:minHeight}</code></td><td>An optional argument to supply a minimum height for this TextView.</td></tr>
           <tr><td><code>{@link #TextView_android_minLines android:minLines}</code></td><td>Makes the TextView be at least this many lines tall.</td></tr>
           <tr><td><code>{@link #TextView_android_minWidth android:minWidth}</code></td><td>An optional argument to supply a minimum width for this TextView.</td></tr>
           <tr><td><code>{@link #TextView_android_scrollHorizontally android:scrollHorizontally}</code></td><td>Whether the text is allowed to be wider than the view (and therefore can be
           scrolled horizontally).</td></tr>
           <tr><td><code>{@link #TextView_android_shadowColor android:shadowColor}</code></td><td>Place a shadow of the specified color behind the text.</td></tr>
           <tr><td><code>{@link #TextView_android_shadowDx android:shadowDx}</code></td><td>Horizontal offset of the shadow.</td></tr>
           <tr><td><code>{@link #TextView_android_shadowDy android:shadowDy}</code></td><td>Vertical offset of the shadow.</td></tr>
           <tr><td><code>{@link #TextView_android_shadowRadius android:shadowRadius}</code></td><td>Blur radius of the shadow.</td></tr>
           <tr><td><code>{@link #TextView_android_singleLine android:singleLine}</code></td><td>Constrains the text to a single horizontally scrolling line instead
           of letting it wrap onto multiple lines, and advances focus instead
           of inserting a newline when you press the enter key.</td></tr>
           <tr><td><code>{@link #TextView_android_textAllCaps android:textAllCaps}</code></td><td>Present the text in ALL CAPS.</td></tr>
           <tr><td><code>{@link #TextView_android_textColor android:textColor}</code></td><td></td></tr>
           <tr><td><code>{@link #TextView_android_textColorHighlight android:textColorHighlight}</code></td><td>Color of the text selection highlight.</td></tr>
           <tr><td><code>{@link #TextView_android_textColorHint android:textColorHint}</code></td><td>Color of the hint text.</td></tr>
           <tr><td><code>{@link #TextView_android_textColorLink android:textColorLink}</code></td><td>Color of links.</td></tr>
           <tr><td><code>{@link #TextView_android_textScaleX android:textScaleX}</code></td><td>Sets the horizontal scaling factor for the text.</td></tr>
           <tr><td><code>{@link #TextView_android_textSize android:textSize}</code></td><td>Size of the text.</td></tr>
           <tr><td><code>{@link #TextView_android_textStyle android:textStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #TextView_android_typeface android:typeface}</code></td><td></td></tr>
           <tr><td><code>{@link #TextView_android_width android:width}</code></td><td>Makes the TextView be exactly this wide.</td></tr>
           <tr><td><code>{@link #TextView_tv_fontFamily in.pelvenor.customtype:tv_fontFamily}</code></td><td></td></tr>
           <tr><td><code>{@link #TextView_typeface in.pelvenor.customtype:typeface}</code></td><td></td></tr>
           </table>
           @see #TextView_android_cursorVisible
           @see #TextView_android_drawableBottom
           @see #TextView_android_drawableEnd
           @see #TextView_android_drawableLeft
           @see #TextView_android_drawablePadding
           @see #TextView_android_drawableRight
           @see #TextView_android_drawableStart
           @see #TextView_android_drawableTop
           @see #TextView_android_elegantTextHeight
           @see #TextView_android_ems
           @see #TextView_android_fontFamily
           @see #TextView_android_fontFeatureSettings
           @see #TextView_android_gravity
           @see #TextView_android_height
           @see #TextView_android_includeFontPadding
           @see #TextView_android_letterSpacing
           @see #TextView_android_lineSpacingExtra
           @see #TextView_android_lineSpacingMultiplier
           @see #TextView_android_lines
           @see #TextView_android_maxEms
           @see #TextView_android_maxHeight
           @see #TextView_android_maxLength
           @see #TextView_android_maxLines
           @see #TextView_android_maxWidth
           @see #TextView_android_minEms
           @see #TextView_android_minHeight
           @see #TextView_android_minLines
           @see #TextView_android_minWidth
           @see #TextView_android_scrollHorizontally
           @see #TextView_android_shadowColor
           @see #TextView_android_shadowDx
           @see #TextView_android_shadowDy
           @see #TextView_android_shadowRadius
           @see #TextView_android_singleLine
           @see #TextView_android_textAllCaps
           @see #TextView_android_textColor
           @see #TextView_android_textColorHighlight
           @see #TextView_android_textColorHint
           @see #TextView_android_textColorLink
           @see #TextView_android_textScaleX
           @see #TextView_android_textSize
           @see #TextView_android_textStyle
           @see #TextView_android_typeface
           @see #TextView_android_width
           @see #TextView_tv_fontFamily
           @see #TextView_typeface
         */
        public static final int[] TextView = {
            0x01010095, 0x01010096, 0x01010097, 0x01010098,
            0x01010099, 0x0101009a, 0x0101009b, 0x010100af,
            0x0101011f, 0x01010120, 0x0101013f, 0x01010140,
            0x01010151, 0x01010152, 0x01010153, 0x01010154,
            0x01010155, 0x01010156, 0x01010157, 0x01010158,
            0x01010159, 0x0101015a, 0x0101015b, 0x0101015d,
            0x0101015f, 0x01010160, 0x01010161, 0x01010162,
            0x01010163, 0x01010164, 0x0101016d, 0x0101016e,
            0x0101016f, 0x01010170, 0x01010171, 0x01010217,
            0x01010218, 0x0101038c, 0x01010392, 0x01010393,
            0x010103ac, 0x0101045d, 0x010104b6, 0x010104b7,
            0x7f04047b, 0x7f04047c
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#textSize}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this {@link android.util.DisplayMetrics#scaledDensity Unscaled Pixels (sp)}</p>
          attribute's data value. If the value is not a dimension (ex a string) then
          {@link android.content.res.TypedArray#getDimensionPixelSize TypedArray.getDimensionPixelSize()}
          will throw an execption.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#textSize}.

          @attr name android:textSize
        */
        public static final int TextView_android_textSize = 0;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#typeface}
          attribute's value can be found in the {@link #TextView} array.


          <p>May be either one of the following constant values.

          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>normal</code></td><td>0</td><td></td></tr>
          <tr><td><code>sans</code></td><td>1</td><td></td></tr>
          <tr><td><code>serif</code></td><td>2</td><td></td></tr>
          <tr><td><code>monospace</code></td><td>3</td><td></td></tr>
          </table>

          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this value.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#typeface}.

          @attr name android:typeface
        */
        public static final int TextView_android_typeface = 1;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#textStyle}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this enum value. May be a bit-mask of any of the following
          integer constant values.

          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>normal</code></td><td>0</td><td></td></tr>
          <tr><td><code>bold</code></td><td>1</td><td></td></tr>
          <tr><td><code>italic</code></td><td>2</td><td></td></tr>
          </table>

          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#textStyle}.

          @attr name android:textStyle
        */
        public static final int TextView_android_textStyle = 2;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#textColor}
          attribute's value can be found in the {@link #TextView} array.

          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#textColor}.

          @attr name android:textColor
        */
        public static final int TextView_android_textColor = 3;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#textColorHighlight}
          attribute's value can be found in the {@link #TextView} array.

          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this {@link android.graphics.Color Color}</p>
          integer value.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#textColorHighlight}.

          @attr name android:textColorHighlight
        */
        public static final int TextView_android_textColorHighlight = 4;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#textColorHint}
          attribute's value can be found in the {@link #TextView} array.

          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#textColorHint}.

          @attr name android:textColorHint
        */
        public static final int TextView_android_textColorHint = 5;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#textColorLink}
          attribute's value can be found in the {@link #TextView} array.

          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#textColorLink}.

          @attr name android:textColorLink
        */
        public static final int TextView_android_textColorLink = 6;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#gravity}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this enum value. May be a bit-mask of any of the following
          integer constant values.

          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>top</code></td><td>0x30</td><td></td></tr>
          <tr><td><code>bottom</code></td><td>0x50</td><td></td></tr>
          <tr><td><code>left</code></td><td>0x03</td><td></td></tr>
          <tr><td><code>right</code></td><td>0x05</td><td></td></tr>
          <tr><td><code>center_vertical</code></td><td>0x10</td><td></td></tr>
          <tr><td><code>fill_vertical</code></td><td>0x70</td><td></td></tr>
          <tr><td><code>center_horizontal</code></td><td>0x01</td><td></td></tr>
          <tr><td><code>fill_horizontal</code></td><td>0x07</td><td></td></tr>
          <tr><td><code>center</code></td><td>0x11</td><td></td></tr>
          <tr><td><code>fill</code></td><td>0x77</td><td></td></tr>
          <tr><td><code>clip_vertical</code></td><td>0x80</td><td></td></tr>
          <tr><td><code>clip_horizontal</code></td><td>0x08</td><td></td></tr>
          <tr><td><code>start</code></td><td>0x00800003</td><td></td></tr>
          <tr><td><code>end</code></td><td>0x00800005</td><td></td></tr>
          </table>

          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#gravity}.

          @attr name android:gravity
        */
        public static final int TextView_android_gravity = 7;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#maxWidth}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this dimension value.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#maxWidth}.

          @attr name android:maxWidth
        */
        public static final int TextView_android_maxWidth = 8;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#maxHeight}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this dimension value.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#maxHeight}.

          @attr name android:maxHeight
        */
        public static final int TextView_android_maxHeight = 9;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#minWidth}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this dimension value.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#minWidth}.

          @attr name android:minWidth
        */
        public static final int TextView_android_minWidth = 10;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#minHeight}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this dimension value.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#minHeight}.

          @attr name android:minHeight
        */
        public static final int TextView_android_minHeight = 11;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#textScaleX}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this base float value.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#textScaleX}.

          @attr name android:textScaleX
        */
        public static final int TextView_android_textScaleX = 12;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#cursorVisible}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to determine if the attribute was specified using {@link android.content.res.TypedArray#getBoolean TypedArray.getBoolean()}.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#cursorVisible}.

          @attr name android:cursorVisible
        */
        public static final int TextView_android_cursorVisible = 13;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#maxLines}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this base integer value.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#maxLines}.

          @attr name android:maxLines
        */
        public static final int TextView_android_maxLines = 14;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#lines}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this base integer value.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#lines}.

          @attr name android:lines
        */
        public static final int TextView_android_lines = 15;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#height}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this dimension value.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#height}.

          @attr name android:height
        */
        public static final int TextView_android_height = 16;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#minLines}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this base integer value.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#minLines}.

          @attr name android:minLines
        */
        public static final int TextView_android_minLines = 17;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#maxEms}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this base integer value.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#maxEms}.

          @attr name android:maxEms
        */
        public static final int TextView_android_maxEms = 18;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#ems}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this base integer value.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#ems}.

          @attr name android:ems
        */
        public static final int TextView_android_ems = 19;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#width}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this dimension value.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#width}.

          @attr name android:width
        */
        public static final int TextView_android_width = 20;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#minEms}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this base integer value.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#minEms}.

          @attr name android:minEms
        */
        public static final int TextView_android_minEms = 21;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#scrollHorizontally}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to determine if the attribute was specified using {@link android.content.res.TypedArray#getBoolean TypedArray.getBoolean()}.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#scrollHorizontally}.

          @attr name android:scrollHorizontally
        */
        public static final int TextView_android_scrollHorizontally = 22;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#singleLine}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to determine if the attribute was specified using {@link android.content.res.TypedArray#getBoolean TypedArray.getBoolean()}.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#singleLine}.

          @attr name android:singleLine
        */
        public static final int TextView_android_singleLine = 23;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#includeFontPadding}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to determine if the attribute was specified using {@link android.content.res.TypedArray#getBoolean TypedArray.getBoolean()}.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#includeFontPadding}.

          @attr name android:includeFontPadding
        */
        public static final int TextView_android_includeFontPadding = 24;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#maxLength}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this base integer value.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#maxLength}.

          @attr name android:maxLength
        */
        public static final int TextView_android_maxLength = 25;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#shadowColor}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this {@link android.graphics.Color Color}</p>
          integer value.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#shadowColor}.

          @attr name android:shadowColor
        */
        public static final int TextView_android_shadowColor = 26;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#shadowDx}
          attribute's value can be found in the {@link #TextView} array.


          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#shadowDx}.

          @attr name android:shadowDx
        */
        public static final int TextView_android_shadowDx = 27;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#shadowDy}
          attribute's value can be found in the {@link #TextView} array.


          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#shadowDy}.

          @attr name android:shadowDy
        */
        public static final int TextView_android_shadowDy = 28;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#shadowRadius}
          attribute's value can be found in the {@link #TextView} array.


          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#shadowRadius}.

          @attr name android:shadowRadius
        */
        public static final int TextView_android_shadowRadius = 29;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#drawableTop}
          attribute's value can be found in the {@link #TextView} array.


          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#drawableTop}.

          @attr name android:drawableTop
        */
        public static final int TextView_android_drawableTop = 30;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#drawableBottom}
          attribute's value can be found in the {@link #TextView} array.


          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#drawableBottom}.

          @attr name android:drawableBottom
        */
        public static final int TextView_android_drawableBottom = 31;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#drawableLeft}
          attribute's value can be found in the {@link #TextView} array.


          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#drawableLeft}.

          @attr name android:drawableLeft
        */
        public static final int TextView_android_drawableLeft = 32;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#drawableRight}
          attribute's value can be found in the {@link #TextView} array.


          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#drawableRight}.

          @attr name android:drawableRight
        */
        public static final int TextView_android_drawableRight = 33;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#drawablePadding}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this {@link android.util.DisplayMetrics#density Unscaled Pixels (dp)}</p>
          attribute's data value. If the value is not a dimension (ex a string) then
          {@link android.content.res.TypedArray#getDimensionPixelSize TypedArray.getDimensionPixelSize()}
          will throw an execption.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#drawablePadding}.

          @attr name android:drawablePadding
        */
        public static final int TextView_android_drawablePadding = 34;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#lineSpacingExtra}
          attribute's value can be found in the {@link #TextView} array.


          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#lineSpacingExtra}.

          @attr name android:lineSpacingExtra
        */
        public static final int TextView_android_lineSpacingExtra = 35;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#lineSpacingMultiplier}
          attribute's value can be found in the {@link #TextView} array.


          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#lineSpacingMultiplier}.

          @attr name android:lineSpacingMultiplier
        */
        public static final int TextView_android_lineSpacingMultiplier = 36;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#textAllCaps}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to determine if the attribute was specified using {@link android.content.res.TypedArray#getBoolean TypedArray.getBoolean()}.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#textAllCaps}.

          @attr name android:textAllCaps
        */
        public static final int TextView_android_textAllCaps = 37;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#drawableStart}
          attribute's value can be found in the {@link #TextView} array.


          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#drawableStart}.

          @attr name android:drawableStart
        */
        public static final int TextView_android_drawableStart = 38;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#drawableEnd}
          attribute's value can be found in the {@link #TextView} array.


          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#drawableEnd}.

          @attr name android:drawableEnd
        */
        public static final int TextView_android_drawableEnd = 39;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#fontFamily}
          attribute's value can be found in the {@link #TextView} array.


          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#fontFamily}.

          @attr name android:fontFamily
        */
        public static final int TextView_android_fontFamily = 40;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#elegantTextHeight}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to determine if the attribute was specified using {@link android.content.res.TypedArray#getBoolean TypedArray.getBoolean()}.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#elegantTextHeight}.

          @attr name android:elegantTextHeight
        */
        public static final int TextView_android_elegantTextHeight = 41;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#letterSpacing}
          attribute's value can be found in the {@link #TextView} array.


          <p>Use with {@link android.content.Context#getTheme() Context.obtainStyledAttributes()}
          to get this base float value.
          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#letterSpacing}.

          @attr name android:letterSpacing
        */
        public static final int TextView_android_letterSpacing = 42;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#fontFeatureSettings}
          attribute's value can be found in the {@link #TextView} array.


          <p>This corresponds to the global attribute
          resource symbol {@link android.R.attr#fontFeatureSettings}.

          @attr name android:fontFeatureSettings
        */
        public static final int TextView_android_fontFeatureSettings = 43;
        /**
          <p>This symbol is the offset where the <code>in.pelvenor.customtype:tv_fontFamily</code>
          attribute's value can be found in the {@link #TextView} array.

          @attr name in.pelvenor.customtype:tv_fontFamily
        */
        public static final int TextView_tv_fontFamily = 44;
        /**
          <p>This symbol is the offset where the {@link in.pelvenor.customtype.R.attr#typeface}
          attribute's value can be found in the {@link #TextView} array.

          @attr name in.pelvenor.customtype:typeface
        */
        public static final int TextView_typeface = 45;
    }

}
