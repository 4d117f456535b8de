package jv.loader;

import java.awt.Color;
import java.io.StreamTokenizer;
import java.util.Vector;
import jv.object.PsDebug;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Reads graphics options given as name and value rules. Each recognized option updates
 * m_displayOption and, when asked, the first m_numGraphics - 1 entries of m_displayOptionVector.
 */
public final class PgMathLoader extends PgAbstractLoader {

    /**
     * Number of coordinates; every per-axis loop and the clip bounds array use it.
     */
    protected int m_dim = 0;
    /**
     * Count of graphics; saveToAll updates the first m_numGraphics - 1 entries of
     * m_displayOptionVector.
     */
    protected int m_numGraphics = 0;
    protected Vector m_displayOptionVector;

    /**
     * Vector to save 3D view up vector to be applied.
     */
    protected PdVector m_viewVertical;
    protected Color m_defaultColor;
    /**
     * Color of the bounding box.
     */
    protected Color m_bndBoxColor;
    /**
     * Box ratios.
     */
    protected PdVector m_boxRatio;
    /**
     * ColorOutput None sets both this flag and m_bBlackWhite; GrayLevel sets only this one.
     */
    private boolean m_bGrayLevel = false;
    private boolean m_bBlackWhite = false;
    /**
     * 0, or 1 after ColorFunction -> Hue.
     */
    private int m_colorFunction = 0;
    private boolean m_bColorFunctionScaling = true;
    /**
     * Kept when no AspectRatio option is read; about (sqrt(5) - 1) / 2.
     */
    private double m_aspectRatio = 0.6180339887;

    /**
     * Parses the single option whose name is the current token st.sval. Returns false for an
     * unknown name, a missing closing bracket, an unreadable vector or any exception.
     */
    private boolean readOptions(StreamTokenizer st, boolean saveToAll) {
        try {
            if ("Boxed".equals(st.sval)) {
                // Each option advances three tokens here, so st ends on the first token of its
                // value.
                st.nextToken();
                st.nextToken();
                st.nextToken();
                if ("True".equals(st.sval)) {
                    m_displayOption.setTag(12);
                    if (saveToAll) {
                        // saveToAll copies the setting to entries 0 to m_numGraphics - 2 of
                        // m_displayOptionVector. With fewer than two graphics the loop does
                        // nothing; the same pattern recurs in every option below.
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                    .setTag(12);
                    }
                } else {
                    m_displayOption.clearTag(12);
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                    .clearTag(12);
                    }
                }
            }

            else if ("AspectRatio".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.nextToken();
                if (st.ttype == StreamTokenizer.TT_NUMBER) {
                    m_aspectRatio = st.nval;
                } else {
                    // A non-numeric value, e.g. Automatic, stores 0 in place of a ratio.
                    m_aspectRatio = 0.;
                }
            } else if ("AxesLabel".equals(st.sval)) {
                // readAxesLabel sets the labels on m_displayOption. The others then receive what
                // getAxesLabel returns.
                readAxesLabel(st, m_dim);
                if (saveToAll) {
                    for (int ii = 0; ii < m_numGraphics - 1; ii++)
                        ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                .setAxesLabel(m_displayOption.getAxesLabel());
                }
            }

            // Only 'GrayLevel' and 'None' are distinguished here.
            else if ("ColorOutput".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.nextToken();
                if ("GrayLevel".equals(st.sval)) {
                    m_bGrayLevel = true;
                    m_bBlackWhite = false;
                } else if ("None".equals(st.sval)) {
                    m_bGrayLevel = true;
                    m_bBlackWhite = true;
                } else {
                    m_bGrayLevel = false;
                    m_bBlackWhite = false;
                    // Any other value is pushed back, so the token stays in the stream for the
                    // next read.
                    st.pushBack();
                }
            } else if ("ColorFunction".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.nextToken();
                // Only the word Hue selects color function 1; any other word resets it to 0.
                if (st.ttype == StreamTokenizer.TT_WORD) {
                    if ("Hue".equals(st.sval)) {
                        m_colorFunction = 1;
                    } else {
                        m_colorFunction = 0;
                    }
                } else if (st.ttype == '[' || st.ttype == '(' || st.ttype == '{') {
                    // Skip the bracketed function expression.
                    int nob = 1;
                    // nob counts open brackets, starting at 1 for the one already read. All three
                    // bracket kinds count alike, so the skip ends when the depth returns to zero.
                    boolean bDone = false;
                    while (!bDone) {
                        st.nextToken();
                        // Running out of input inside the expression fails the whole option
                        // instead of looping on.
                        if (st.ttype == StreamTokenizer.TT_EOF) {
                            PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
                            return false;
                        } else if (st.ttype == ']' || st.ttype == ')' || st.ttype == '}') {
                            nob--;
                            if (nob == 0)
                                bDone = true;
                        } else if (st.ttype == '[' || st.ttype == '(' || st.ttype == '{') {
                            nob++;
                        }
                    }
                } else {
                    // A value that is neither a word nor a bracketed expression is rejected.
                    return false;
                }
            } else if ("ColorFunctionScaling".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.nextToken();
                if ("True".equals(st.sval)) {
                    m_bColorFunctionScaling = true;
                } else {
                    m_bColorFunctionScaling = false;
                }
            }

            else if ("AxesStyle".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.nextToken();
                // Number parsing is switched on here, so it affects only tokens read from now on;
                // the value token already read keeps its type.
                st.parseNumbers();

                if (st.ttype == StreamTokenizer.TT_WORD) {
                    if ("RGBColor".equals(st.sval) || "Hue".equals(st.sval) || "GrayLevel".equals(st.sval)
                            || "CMYKColor".equals(st.sval)) {
                        Color col = readColor(st);
                        for (int i = 0; i < m_dim; i++) {
                            m_displayOption.setRulerColor(i, col);
                            if (saveToAll) {
                                for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                    ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setRulerColor(i, col);
                            }
                        }
                    } else if ("Thickness".equals(st.sval)) {
                        st.nextToken();
                        // Thickness is relative and scaled by 200, e.g. Thickness[0.005] gives a
                        // ruler size of 1. AbsoluteThickness below is taken as is.
                        double rulerSize = 200 * readNumber(st);
                        for (int i = 0; i < m_dim; i++) {
                            m_displayOption.setRulerSize(i, rulerSize);
                            if (saveToAll) {
                                for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                    ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setRulerSize(i, rulerSize);
                            }
                        }
                        // Steps past the token that follows the number.
                        st.nextToken();
                    } else if ("AbsoluteThickness".equals(st.sval)) {
                        st.nextToken();
                        double rulerSize = readNumber(st);
                        for (int i = 0; i < m_dim; i++) {
                            m_displayOption.setRulerSize(i, rulerSize);
                            if (saveToAll) {
                                for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                    ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setRulerSize(i, rulerSize);
                            }
                        }
                        st.nextToken();
                    }
                } else {
                    // The value began with a brace. The next token decides between one style for
                    // all axes, an empty list, and one list per axis.
                    st.nextToken();
                    if (st.ttype == StreamTokenizer.TT_WORD) {
                        // Option is same for all axes.
                        int nob = 1;
                        // The word is pushed back so the loop below reads it again as a directive.
                        // The loop ends when the brace opened before it closes.
                        st.pushBack();
                        while (nob > 0) {
                            st.nextToken();
                            if (st.ttype == StreamTokenizer.TT_EOF) {
                                PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
                                return false;
                            } else if (st.ttype == '{') {
                                nob++;
                            } else if (st.ttype == '}') {
                                nob--;
                            } else if (st.ttype == StreamTokenizer.TT_WORD) {
                                if ("RGBColor".equals(st.sval) || "Hue".equals(st.sval) || "GrayLevel".equals(st.sval)
                                        || "CMYKColor".equals(st.sval)) {
                                    Color col = readColor(st);
                                    for (int i = 0; i < m_dim; i++) {
                                        m_displayOption.setRulerColor(i, col);
                                        if (saveToAll) {
                                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setRulerColor(i,
                                                        col);
                                        }
                                    }
                                } else if ("Thickness".equals(st.sval)) {
                                    st.nextToken();
                                    double rulerSize = 200 * readNumber(st);
                                    for (int i = 0; i < m_dim; i++) {
                                        m_displayOption.setRulerSize(i, rulerSize);
                                        if (saveToAll) {
                                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setRulerSize(i,
                                                        rulerSize);
                                        }
                                    }
                                    st.nextToken();
                                } else if ("AbsoluteThickness".equals(st.sval)) {
                                    st.nextToken();
                                    double rulerSize = readNumber(st);
                                    for (int i = 0; i < m_dim; i++) {
                                        m_displayOption.setRulerSize(i, rulerSize);
                                        if (saveToAll) {
                                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setRulerSize(i,
                                                        rulerSize);
                                        }
                                    }
                                    st.nextToken();
                                }
                            }
                        }
                    } else if (st.ttype == '}') {
                        // All is none.
                        st.nextToken();
                    } else {
                        // Option is different for each axis.
                        st.pushBack();
                        // One bracketed style list is read per axis, so the i-th list sets axis i
                        // only.
                        for (int i = 0; i < m_dim; i++) {
                            st.nextToken();
                            int nob = 1;
                            while (nob > 0) {
                                st.nextToken();
                                if (st.ttype == StreamTokenizer.TT_EOF) {
                                    PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
                                    return false;
                                } else if (st.ttype == '{') {
                                    nob++;
                                } else if (st.ttype == '}') {
                                    nob--;
                                } else if (st.ttype == StreamTokenizer.TT_WORD) {
                                    if ("RGBColor".equals(st.sval) || "Hue".equals(st.sval) || "GrayLevel".equals(st.sval)
                                            || "CMYKColor".equals(st.sval)) {
                                        Color col = readColor(st);
                                        m_displayOption.setRulerColor(i, col);
                                        if (saveToAll) {
                                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setRulerColor(i,
                                                        col);
                                        }
                                    } else if ("Thickness".equals(st.sval)) {
                                        st.nextToken();
                                        double rulerSize = 200 * readNumber(st);
                                        m_displayOption.setRulerSize(i, rulerSize);
                                        if (saveToAll) {
                                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setRulerSize(i,
                                                        rulerSize);
                                        }
                                        st.nextToken();
                                    } else if ("AbsoluteThickness".equals(st.sval)) {
                                        st.nextToken();
                                        double rulerSize = readNumber(st);
                                        m_displayOption.setRulerSize(i, rulerSize);
                                        if (saveToAll) {
                                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setRulerSize(i,
                                                        rulerSize);
                                        }
                                        st.nextToken();
                                    }
                                }
                            }
                            // Steps past the separator or closing brace after this axis' list.
                            st.nextToken();
                        }
                    }
                }
            }

            // PlotLabel
            else if ("PlotLabel".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.nextToken();

                // Only the word None means no label. Any other value is pushed back and read whole
                // as the title.
                if (st.ttype == StreamTokenizer.TT_WORD && "None".equals(st.sval)) {
                    // No PlotLabel.
                } else {
                    st.pushBack();
                    // The tag is set before the title is read, so it stays set even if reading the
                    // title throws.
                    m_displayOption.setTag(33);
                    String title = readString2(st);
                    // Set title.
                    m_displayOption.setTitle(title);
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++) {
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setTag(33);
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setTitle(title);
                        }
                    }
                }
            }

            // PlotRange
            else if ("PlotRange".equals(st.sval)) {
                // Number parsing is switched on before the value token is read, so numeric ranges
                // come in as numbers.
                st.nextToken();
                st.nextToken();
                st.parseNumbers();
                st.nextToken();
                // Each axis starts unbounded, from negative infinity to Double.MAX_VALUE, and
                // keeps that unless a valid range for it is read.
                double[][] clipBounds = new double[m_dim][2];
                for (int i = 0; i < m_dim; i++) {
                    clipBounds[i][0] = Double.NEGATIVE_INFINITY;
                    clipBounds[i][1] = Double.MAX_VALUE;
                }
                boolean bEnableClip = false;
                // All and Automatic leave every axis unbounded.
                if (!(st.ttype == StreamTokenizer.TT_WORD
                        && ("All".equals(st.sval) || "Automatic".equals(st.sval)))) {
                    bEnableClip = true;
                    st.nextToken();

                    // Read all ranges.
                    if (st.ttype == StreamTokenizer.TT_NUMBER) {
                        st.pushBack(); // Single range applies to the last coordinate.
                        double[] plotRange = new double[2];
                        // Read lower bound.
                        plotRange[0] = readNumber(st);
                        st.nextToken();
                        // Read upper bound.
                        plotRange[1] = readNumber(st);
                        st.nextToken(); // closing bracket.
                        // A reversed pair such as {5, 1} is dropped, so that axis keeps the
                        // unbounded default.
                        if (plotRange[0] <= plotRange[1]) {
                            clipBounds[m_dim - 1] = plotRange;
                        }
                    } else {
                        st.pushBack();
                        for (int i = 0; i < m_dim; i++) {
                            st.nextToken();
                            // Per axis, All or Automatic keeps that axis unbounded.
                            if (!(st.ttype == StreamTokenizer.TT_WORD
                                    && ("All".equals(st.sval) || "Automatic".equals(st.sval)))) {
                                double[] plotRange = new double[2];
                                // Read lower bound.
                                plotRange[0] = readNumber(st);
                                st.nextToken();
                                // Read upper bound.
                                plotRange[1] = readNumber(st);
                                st.nextToken(); // closing bracket.
                                if (plotRange[0] <= plotRange[1]) {
                                    clipBounds[i] = plotRange;
                                }
                            }
                            // Steps past the separator or closing brace after this axis' entry.
                            st.nextToken();
                        }
                    }
                }

                // Apply clip bounds.
                for (int i = 0; i < m_dim; i++) {
                    // The current option receives the arrays themselves. Every other option gets
                    // its own clone, so a later change to one does not reach the others.
                    m_displayOption.setClipBounds(i, clipBounds[i]);
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                    .setClipBounds(i, (double[]) clipBounds[i].clone());
                    }
                }
                // Clipping is enabled for the current option only when a range was given; All or
                // Automatic leave it off.
                m_displayOption.setOption(36, bEnableClip);
                if (saveToAll) {
                    for (int ii = 0; ii < m_numGraphics - 1; ii++)
                        ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                .setOption(36, true);
                }
            }

            // BoxStyle.
            else if ("BoxStyle".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.nextToken();
                if (st.ttype == StreamTokenizer.TT_WORD) {
                    if ("RGBColor".equals(st.sval) || "Hue".equals(st.sval) || "GrayLevel".equals(st.sval)
                            || "CMYKColor".equals(st.sval)) {
                        // The box color is only stored in the field here; no display option
                        // receives it in this method.
                        m_bndBoxColor = readColor(st);
                    } else if ("Thickness".equals(st.sval)) {
                        st.nextToken();
                        // For the box, both Thickness and AbsoluteThickness are scaled by 200,
                        // e.g. 0.01 gives a size of 2.
                        double thickness = 200 * readNumber(st);
                        m_displayOption.setBndBoxSize(thickness);
                        if (saveToAll) {
                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setBndBoxSize(thickness);
                        }
                        st.nextToken();
                    } else if ("AbsoluteThickness".equals(st.sval)) {
                        st.nextToken();
                        double thickness = 200 * readNumber(st);
                        m_displayOption.setBndBoxSize(thickness);
                        if (saveToAll) {
                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setBndBoxSize(thickness);
                        }
                        st.nextToken();
                    }
                } else if (st.ttype == '{') {
                    // nob starts at 1 for the '{' already read. Nested braces are tracked so
                    // directives inside them are still applied.
                    int nob = 1;
                    while (nob > 0) {
                        st.nextToken();
                        if (st.ttype == StreamTokenizer.TT_EOF) {
                            PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
                            return false;
                        } else if (st.ttype == '{') {
                            nob++;
                        } else if (st.ttype == '}') {
                            nob--;
                        } else if (st.ttype == StreamTokenizer.TT_WORD) {
                            if ("RGBColor".equals(st.sval) || "Hue".equals(st.sval) || "GrayLevel".equals(st.sval)
                                    || "CMYKColor".equals(st.sval)) {
                                m_bndBoxColor = readColor(st);
                            } else if ("Thickness".equals(st.sval)) {
                                st.nextToken();
                                double thickness = 200 * readNumber(st);
                                m_displayOption.setBndBoxSize(thickness);
                                if (saveToAll) {
                                    for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                        ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setBndBoxSize(thickness);
                                }
                                st.nextToken();
                            } else if ("AbsoluteThickness".equals(st.sval)) {
                                st.nextToken();
                                double thickness = 200 * readNumber(st);
                                m_displayOption.setBndBoxSize(thickness);
                                if (saveToAll) {
                                    for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                        ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setBndBoxSize(thickness);
                                }
                                st.nextToken();
                            }
                        }
                    }
                }
            }

            // Read DefaultColor.
            else if ("DefaultColor".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.nextToken();
                // Automatic picks, per channel, 255 where the background channel is below 127 and
                // 0 otherwise. A white background gives black, and (0, 0, 200) gives (255, 255,
                // 0). With no background color set, the default color stays as it was.
                if ("Automatic".equals(st.sval)) {
                    // Set default color to be inverse color to background.
                    Color bg = m_displayOption.getBackgroundColor();
                    if (bg != null) {
                        int b = 0, g = 0, r = 0;
                        if (bg.getRed() < 127)
                            r = 255;
                        if (bg.getBlue() < 127)
                            b = 255;
                        if (bg.getGreen() < 127)
                            g = 255;
                        m_defaultColor = new Color(r, g, b);
                    }
                } else {
                    m_defaultColor = readColor(st);
                }
            }

            // ImageSize.
            else if ("ImageSize".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.nextToken();

                if (st.ttype == StreamTokenizer.TT_WORD && "Automatic".equals(st.sval)) {
                    // Use default window size.
                } else if (st.ttype == StreamTokenizer.TT_NUMBER) {
                    int xSize = (int) st.nval;
                    // Height follows a 4:3 ratio with integer division, e.g. 500 gives 375 and 401
                    // gives 300.
                    int ySize = 3 * xSize / 4;
                    m_displayOption.setWindowSize(xSize, ySize);
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setWindowSize(xSize, ySize);
                    }
                } else {
                    // -1 marks a side that is not a number, e.g. Automatic; a literal -1 in the
                    // input is treated the same way.
                    int xSize = -1;
                    int ySize = -1;

                    // Read x-size.
                    st.nextToken();
                    if (st.ttype == StreamTokenizer.TT_NUMBER) {
                        xSize = (int) st.nval;
                    }
                    st.nextToken(); // ','

                    // Read y-size.
                    st.nextToken();
                    if (st.ttype == StreamTokenizer.TT_NUMBER) {
                        ySize = (int) st.nval;
                    }
                    st.nextToken(); // '}'

                    // Both sides missing leaves the window size untouched.
                    if (xSize == -1 && ySize == -1) {
                        // Use default size.
                    } else {
                        // The missing side is derived from the other at 4:3, e.g. {Automatic, 300}
                        // gives 400 by 300.
                        if (xSize == -1) {
                            xSize = 4 * ySize / 3;
                        }
                        if (ySize == -1) {
                            ySize = 3 * xSize / 4;
                        }
                        m_displayOption.setWindowSize(xSize, ySize);
                        if (saveToAll) {
                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setWindowSize(xSize, ySize);
                        }
                    }
                }
            }

            // Axes.
            else if ("Axes".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.nextToken();
                // Automatic counts as true here, so only other values clear tag 5.
                if ("True".equals(st.sval) || "Automatic".equals(st.sval)) {
                    m_displayOption.setTag(5);
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setTag(5);
                    }
                } else {
                    m_displayOption.clearTag(5);
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                    .clearTag(5);
                    }
                }
            }

            else if ("Lighting".equals(st.sval)) {
                return parseLighting(st, m_displayOption, saveToAll);
            }

            else if ("LightSources".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.parseNumbers();
                st.nextToken();
                st.nextToken();
                // After the outer brace, a closing brace at once means an empty source list.
                if (st.ttype == '}') {
                    m_displayOption.setNumLights(1); // Only ambient light.
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setNumLights(1);
                    }
                } else {
                    st.nextToken();
                    // A number here means a single source written as {position, color} without an
                    // enclosing list. Otherwise each source is its own bracketed pair inside the
                    // list.
                    if (st.ttype == StreamTokenizer.TT_NUMBER) {
                        // Only one light is specified.
                        PdVector[] points = new PdVector[1];
                        Color[] colors = new Color[1];
                        points[0] = new PdVector(3);
                        for (int i = 0; i < 3; i++) {
                            st.pushBack();
                            points[0].m_data[i] = readNumber(st);
                            st.nextToken();
                            st.nextToken(); // ','
                        }
                        // Read light color.
                        st.nextToken();
                        colors[0] = readColor(st);
                        st.nextToken(); // '}'
                    } else {
                        // lightSources contains a vector.
                        Vector pts = new Vector(), cls = new Vector();
                        int i = 0;
                        // The loop runs once per source and stops at the '}' that closes the list.
                        // After a ',' it steps past the next source's opening brace, so each round
                        // starts reading the position at the same place.
                        while (st.ttype != '}') {
                            if (st.ttype == StreamTokenizer.TT_EOF) {
                                PsDebug.warning("Missing closing bracket in Line: " + st.lineno());
                                return false;
                            }
                            PdVector point = new PdVector(3);
                            for (i = 0; i < 3; i++) {
                                point.m_data[i] = readNumber(st);
                                st.nextToken();
                            }
                            st.nextToken(); // ','
                            st.nextToken(); // rgb color.
                            Color color = readColor(st);
                            st.nextToken(); // '}'
                            pts.addElement(point);
                            cls.addElement(color);
                            st.nextToken(); // '}' or ','
                            if (st.ttype == ',') {
                                st.nextToken(); // '{'
                                st.nextToken(); // light coordinate begin.
                            }
                        }
                        PdVector[] points = new PdVector[pts.size()];
                        Color[] colors = new Color[cls.size()];
                        int numLights = pts.size();
                        // Index 0 is kept for the ambient light, so n read sources give n + 1
                        // lights and source i goes to index i + 1. For example, two sources set
                        // three lights.
                        m_displayOption.setNumLights(numLights + 1);
                        if (saveToAll) {
                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setNumLights(numLights + 1);
                        }
                        // Positions are cloned for the other options so they do not share one
                        // vector with the current option. AWT Color objects are immutable and are
                        // shared.
                        for (i = 0; i < numLights; i++) {
                            points[i] = (PdVector) pts.elementAt(i);
                            colors[i] = (Color) cls.elementAt(i);
                            // Set light option.
                            m_displayOption.setLightColor(i + 1, (Color) cls.elementAt(i));
                            m_displayOption.setLightPosition(i + 1, (PdVector) pts.elementAt(i));
                            m_displayOption.setLightType(i + 1, 1);
                            m_displayOption.setLightIntensity(i + 1, 1.0);
                            if (saveToAll) {
                                for (int ii = 0; ii < m_numGraphics - 1; ii++) {
                                    ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightColor(i + 1,
                                            (Color) cls.elementAt(i));
                                    ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightPosition(i + 1,
                                            (PdVector) ((PdVector) pts.elementAt(i)).clone());
                                    ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightType(i + 1,
                                            1);
                                    ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightIntensity(i + 1, 1.);
                                }
                            }
                        }
                    }
                }
            }

            // ViewPoint.
            else if ("ViewPoint".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.parseNumbers();
                PdVector vp = new PdVector();
                // Read and set view point.
                if (!parseVector(st, vp, 3)) {
                    return false;
                } else {
                    m_displayOption.setCameraPosition(0, vp);
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                    .setCameraPosition(0, (PdVector) vp.clone());
                    }
                }
            }

            // ViewCenter.
            else if ("ViewCenter".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.parseNumbers();
                st.nextToken();
                // Automatic keeps the current camera interest. Any other value is pushed back so
                // parseVector reads it from its start.
                if (st.ttype == StreamTokenizer.TT_WORD && "Automatic".equals(st.sval)) {
                    // Use default behaviour.
                } else {
                    st.pushBack();
                    PdVector vc = new PdVector();
                    if (!parseVector(st, vc, 3)) {
                        return false;
                    } else {
                        m_displayOption.setCameraInterest(0, vc);
                        if (saveToAll) {
                            for (int ii = 0; ii < m_numGraphics - 1; ii++)
                                ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                        .setCameraInterest(0, (PdVector) vc.clone());
                        }
                    }
                }
            }

            // AxesEdge.
            else if ("AxesEdge".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.parseNumbers();
                st.nextToken();
                // Two entries per axis, lower then upper edge. Automatic stores -1, -1 and any
                // other word stores 0, 0. For example {{-1, 1}, Automatic, None} gives [-1, 1, -1,
                // -1, 0, 0].
                PiVector ae = new PiVector(2 * 3);
                if (st.ttype == StreamTokenizer.TT_WORD && "Automatic".equals(st.sval)) {
                    // Use default behaviour.
                    for (int i = 0; i < 6; i++) {
                        ae.m_data[i] = -1;
                    }
                } else {
                    for (int i = 0; i < 3; i++) {
                        st.nextToken();
                        if (st.ttype == StreamTokenizer.TT_WORD) {
                            if ("Automatic".equals(st.sval)) {
                                ae.m_data[i * 2] = -1;
                                ae.m_data[i * 2 + 1] = -1;
                            } else {
                                ae.m_data[i * 2] = 0;
                                ae.m_data[i * 2 + 1] = 0;
                            }
                        } else {
                            st.nextToken();
                            // Read lower edge.
                            ae.m_data[i * 2] = (int) st.nval;
                            st.nextToken(); // ','
                            st.nextToken();
                            // Read upper edge.
                            ae.m_data[i * 2 + 1] = (int) st.nval;
                            st.nextToken(); // '}'
                        }
                        // Steps past the separator or closing brace after this axis' entry.
                        st.nextToken();
                    }
                }
                m_displayOption.setAxesEdge(ae);
                if (saveToAll) {
                    for (int ii = 0; ii < m_numGraphics - 1; ii++)
                        ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                .setAxesEdge((PiVector) ae.clone());
                }
            }

            // AmbientLight.
            else if ("AmbientLight".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.parseNumbers();
                st.nextToken();
                Color col;
                // None turns the ambient light black. Light 0 is the ambient slot and gets
                // intensity 1 in both cases.
                if ("None".equals(st.sval)) {
                    col = new Color(0, 0, 0);
                } else {
                    col = readColor(st);
                }
                m_displayOption.setAmbientLight(col);
                m_displayOption.setLightIntensity(0, 1.);
                if (saveToAll) {
                    for (int ii = 0; ii < m_numGraphics - 1; ii++) {
                        ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setAmbientLight(col);
                        ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setLightIntensity(0, 1.);
                    }
                }
            }

            // BoxRatios.
            else if ("BoxRatios".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.parseNumbers();
                st.nextToken();
                // Cleared first, so Automatic or a failed parse leaves no box ratio from an
                // earlier option.
                m_boxRatio = null;
                if (st.ttype == StreamTokenizer.TT_WORD && "Automatic".equals(st.sval)) {
                    // Use default behaviour.
                } else {
                    st.pushBack();
                    PdVector ratios = new PdVector(3);
                    if (!parseVector(st, ratios, 3)) {
                        return false;
                    } else {
                        m_boxRatio = ratios;
                    }
                }
            }

            // Background.
            else if ("Background".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.nextToken();
                // A value other than a color directive leaves the background unchanged and still
                // returns true.
                if (st.ttype == StreamTokenizer.TT_WORD
                        && ("RGBColor".equals(st.sval) || "Hue".equals(st.sval) || "GrayLevel".equals(st.sval)
                        || "CMYKColor".equals(st.sval))) {
                    Color col = readColor(st);
                    m_displayOption.setBackgroundColor(col);
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii)).setBackgroundColor(col);
                    }
                    // An existing default color wins, so this derivation runs only when no default
                    // color has been set yet. The rule is the same as for DefaultColor Automatic.
                    if (m_defaultColor == null) {
                        // Set default color to be inverse color to background.
                        Color bg = m_displayOption.getBackgroundColor();
                        if (bg != null) {
                            int b = 0, g = 0, r = 0;
                            if (bg.getRed() < 127)
                                r = 255;
                            if (bg.getBlue() < 127)
                                b = 255;
                            if (bg.getGreen() < 127)
                                g = 255;
                            m_defaultColor = new Color(r, g, b);
                        }
                    }
                }
            }

            else if ("PolygonIntersections".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.nextToken();
                // The tag is set on False and cleared otherwise, the reverse of the Boxed and Axes
                // options.
                if ("False".equals(st.sval)) {
                    m_displayOption.setTag(30);
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                    .setTag(30);
                    }
                } else {
                    m_displayOption.clearTag(30);
                    if (saveToAll) {
                        for (int ii = 0; ii < m_numGraphics - 1; ii++)
                            ((PvDisplayOption) m_displayOptionVector.elementAt(ii))
                                    .clearTag(30);
                    }
                }
            }

            // ViewVertical.
            else if ("ViewVertical".equals(st.sval)) {
                st.nextToken();
                st.nextToken();
                st.nextToken();
                if (st.ttype == StreamTokenizer.TT_WORD && "Automatic".equals(st.sval)) {
                    // Use default behaviour.
                } else {
                    st.pushBack();
                    st.parseNumbers();
                    // The vector is parsed straight into m_viewVertical; nothing is copied to the
                    // other display options.
                    if (!parseVector(st, m_viewVertical, 3)) {
                        return false;
                    }
                }
            } else {
                // An unrecognized option name returns false without consuming its value.
                return false;
            }
        } catch (Exception e) {
            // Any exception while reading an option ends it with a warning and false; tokens
            // already read stay consumed.
            PsDebug.warning("Exception thrown: " + e + " Line: " + st.lineno());
            return false;
        }
        // Reached only when the option was recognized and read without error.
        return true;
    }

}
