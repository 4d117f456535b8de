package jv.geom;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;

import jv.number.PdColor;
import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsImage;
import jv.vecmath.PdVector;

/**
 * Class PgTexture implements a texture for applying it as attribute to geometry
 * and mapping it on the surface
 */
public class PgTexture extends PsObject {

    /**
     * Direct Filtering. No interpolation between pixels.
     */
    public static final int FILTER_DIRECT = 0;

    /**
     * Linear interpolation of neighbouring pixels
     */
    public static final int FILTER_LINEAR = 1;

    /**
     * Quadratic filtering
     */
    public static final int FILTER_QUADRATIC = 2;

    /**
     * Replace material color by texture color
     */
    public static final int BLEND_REPLACE = 0;

    /**
     * Blend texture color with material color
     */
    public static final int BLEND_MATERIAL = 1;

    /**
     * File name the image is loaded from
     */
    protected String m_imageName;

    /**
     * AWT image for texture
     */
    protected transient Image m_image;

    /**
     * Array of pixels of texture.
     * LAZY evaluation.
     */
    protected transient int[] m_pixel;

    /**
     * Upper left corner of image.
     * Bounds the texture image.
     */
    protected PuInteger m_uMin;

    /**
     * Upper left corner of image.
     * Bounds the texture image.
     */
    protected PuInteger m_vMin;

    /**
     * Lower right corner of image.
     * Bounds the texture image.
     */
    protected PuInteger m_uMax;

    /**
     * Lower right corner of image.
     * Bounds the texture image.
     */
    protected PuInteger m_vMax;

    /**
     * Number of repetitions of the texture along both directions.
     */
    protected Dimension m_tiling;

    /**
     * Texture sampling is direct, linear or quadratric.
     */
    protected int m_filterType;

    /**
     * Texture blending can be replace or blended with material.
     */
    protected int m_blendingMode;

    /**
     * The side of the surface to which the texture shall be applied.
     */
    protected int m_surfaceSide;

    /**
     * Periodic continuation of the image
     */
    protected int m_periodic;

    /**
     * Enables textures to move by moving image bounds.
     * Allows texture sliding by moving image bounds toghether.
     */
    protected boolean m_bMoveTexture;

    /**
     * Size of the image sector used when image bounds are moved.
     */
    protected Dimension m_sector;

    /**
     * Texture bounds of image in relative coordinates to its size.
     */
    protected PdVector[] m_textureImageBnd;

    /**
     * Pixels of image are valid. Texture and image are in synch.
     */
    protected boolean m_bValidPixels;

    /**
     * Set while update pushes the texture's own change to its four bounds; feedback arriving in
     * that time is answered without further propagation, which keeps the update from recursing.
     */
    private transient boolean m_bIsUpdateSender = false;

    /**
     * Texture constructor.
     */
    public PgTexture() {

        // texture.
        m_uMin = new PuInteger(PsConfig.getMessage(24084), this);
        // Each bound is created with this texture as parent, so editing a bound reaches update
        // with that bound as event.
        m_vMin = new PuInteger(PsConfig.getMessage(24085), this);
        m_uMax = new PuInteger(PsConfig.getMessage(24086), this);
        m_vMax = new PuInteger(PsConfig.getMessage(24087), this);
        m_image = null;

        // texture parameters.
        m_filterType = FILTER_DIRECT;
        m_blendingMode = BLEND_MATERIAL;
        // The inspector maps 3 to "Both Sides" and 1 and 2 to the single sides.
        m_surfaceSide = 3;
        // 3 matches the inspector's "Doubly Periodic" entry; 0 to 2 are none, along width and
        // along height.
        m_periodic = 3;
        m_bMoveTexture = false;

        // map texture on whole image.
        m_textureImageBnd = PdVector.realloc(null, 2, 2);
        m_tiling = new Dimension(1, 1);

        // init runs here only for an exact PgTexture, so it never runs on a subclass whose own
        // fields are not yet constructed.
        if (getClass() == PgTexture.class) {
            init();
        }
    }

    /**
     * Initialize or reinitialize texture.
     */
    @Override
    public void init() {
        super.init();

        // Map texture on whole image.
        m_textureImageBnd[0].set(0., 0.);
        m_textureImageBnd[1].set(1., 1.);

        // Default image size if no image is loaded.
        int width = 1280;
        // Without an image the bounds get ranges for 1280 by 1024 pixels, so they can be set
        // before an image is loaded.
        int height = 1024;
        if (m_image != null) {
            width = m_image.getWidth(null);
            height = m_image.getHeight(null);
        }

        // Set image borders and continuation to its default values.
        m_bValidPixels = false;
        m_tiling.setSize(1, 1);
        // Resets all four bounds to cover the whole image, which agrees with the relative bounds
        // (0,0) to (1,1) set above.
        setImageSize(width, height);
    }

    @Override
    public Object clone() {
        PgTexture clone = (PgTexture) super.clone();
        // A failed superclass clone is passed on as null.
        if (clone == null) {
            return null;
        }

        if (m_pixel != null) {
            clone.m_pixel = m_pixel.clone();
        }
        clone.m_uMin = (PuInteger) m_uMin.clone();
        // Each copied bound is reparented to the clone; otherwise edits on the clone's bounds
        // would be reported to this texture.
        clone.m_uMin.setParent(clone);
        clone.m_vMin = (PuInteger) m_vMin.clone();
        clone.m_vMin.setParent(clone);
        clone.m_uMax = (PuInteger) m_uMax.clone();
        clone.m_uMax.setParent(clone);
        clone.m_vMax = (PuInteger) m_vMax.clone();
        clone.m_vMax.setParent(clone);

        // Relative bounds, tiling and sector get their own instances, so later setters and blends
        // on the clone leave this texture unchanged.
        clone.m_textureImageBnd = PdVector.copyNew(m_textureImageBnd);
        clone.m_tiling = new Dimension(m_tiling);
        if (m_sector != null) {
            clone.m_sector = new Dimension(m_sector);
        }
        return clone;
    }

    /**
     * Copies the specified texture to this texture.
     */
    public void copy(PgTexture tex) {
        super.copy(tex);
        if (tex == null) {
            return;
        }

        // texture.
        m_imageName = tex.m_imageName;
        m_image = tex.m_image;

        // copy pixels, if valid.
        if (tex.m_pixel != null && tex.m_bValidPixels) {
            // Pixels are taken only when the source cache is valid; an existing array of equal
            // length is reused.
            int size = tex.m_pixel.length;
            if (m_pixel != null && m_pixel.length == size) {
                System.arraycopy(tex.m_pixel, 0, m_pixel, 0, size);
            } else {
                m_pixel = tex.m_pixel.clone();
            }
            m_bValidPixels = true;
        } else {
            // Without valid source pixels the cache is emptied, and getPixels extracts again from
            // the image on demand.
            m_pixel = null;
            m_bValidPixels = false;
        }
        // Values are copied into this texture's own bound objects, so their parent link and
        // inspectors built on them stay attached.
        m_uMin.copy(tex.m_uMin);
        m_vMin.copy(tex.m_vMin);
        m_uMax.copy(tex.m_uMax);
        m_vMax.copy(tex.m_vMax);
        // Sizes are copied into the existing Dimension, which getTiling hands out.
        m_tiling.setSize(tex.m_tiling);
        m_periodic = tex.m_periodic;
        m_filterType = tex.m_filterType;
        m_blendingMode = tex.m_blendingMode;
        m_surfaceSide = tex.m_surfaceSide;
        PdVector.copy(m_textureImageBnd, 0, tex.m_textureImageBnd, 0, 2);
        // Must come after the bounds are copied, since enabling the move captures the sector size
        // from the current bounds.
        setEnabledMove(tex.isEnabledMove());
    }

    // Updates

    /**
     * Called by the observed object to inform observer object. Test for changes
     * and update pixels if texture image portion changes.
     * @param event Indicates the event or subobject that changed.
     */
    @Override
    public boolean update(Object event) {
        // Test if there is no event.
        if (event == null) {
            return super.update(event);
        }
        // Test for feedback on garphics update.
        else if (m_bIsUpdateSender) {
            return true;
        }
        // Test if texture itself has changed.
        else if (event == this) {
            // Update in case of change of image, image bounds or repeat.
            m_bIsUpdateSender = true;
            m_uMin.update(m_uMin);
            m_vMin.update(m_vMin);
            m_uMax.update(m_uMax);
            m_vMax.update(m_vMax);
            // The flag must be cleared before observers are notified; while it is set every
            // non-null event is swallowed.
            m_bIsUpdateSender = false;
            return super.update(this);
        }
        // Test if texture image coordinate changed.
        else if (event == m_uMin) {
            m_bValidPixels = false;
            // Keep image size in case of moved texture by modifying max bound.
            if (m_bMoveTexture) {
                // With moving enabled the sector size is preserved: sector width 200 and a new
                // uMin of 50 put uMax at 250. m_sector is non-null here because setEnabledMove
                // creates it whenever moving is enabled.
                m_uMax.setValue(m_uMin.getValue() + m_sector.width);
            }
            return super.update(this);
        } else if (event == m_vMin) {
            m_bValidPixels = false;
            // Keep image size in case of moved texture by modifying max bound.
            if (m_bMoveTexture) {
                m_vMax.setValue(m_vMin.getValue() + m_sector.height);
            }
            return super.update(this);
        } else if (event == m_uMax) {
            // A changed max bound alters only the portion size; the min bounds are not adjusted.
            m_bValidPixels = false;
            return super.update(this);
        } else if (event == m_vMax) {
            m_bValidPixels = false;
            return super.update(this);
        } else {
            return super.update(event);
        }
    }

    // get / set.

    /**
     * Get the file name of the texture image.
     */
    public String getImageName() {
        return m_imageName;
    }

    /**
     * Set the file name of the texture image.
     */
    public void setImageName(String name) {
        m_imageName = name;
    }

    /**
     * Set the file name of the texture image.
     */
    public void setImage(String name) {
        // Same as setImageName: only the name is stored, and nothing is loaded until loadImage.
        m_imageName = name;
    }

    /**
     * Get the AWT image of the texture.
     */
    public Image getImage() {
        return m_image;
    }

    /**
     * Assign an image as texture image. Image bounds are adjusted to the
     * current texture image bounds relative to the image size.
     */
    public void setImage(Image image) {
        m_image = image;
        // Without an image the pixel cache is dropped; bounds and relative bounds keep their
        // values for the next image.
        if (m_image == null) {
            m_pixel = null;
            return;
        }

        // Set min and max bound to image size.
        int width = m_image.getWidth(null);
        int height = m_image.getHeight(null);

        // Update of image bounds and tiling.
        // Must be set prior to changing entries according to values from
        // texture image bounds.
        setImageSize(width, height);

        // Adjust image bounds to current texture bounds. Might already be another
        // portion of the texture assigned before image is loaded.
        PdVector[] b = m_textureImageBnd;
        // Relative bounds (0.25, 0) to (0.75, 1) on a 400 by 300 image give uMin 100, vMin 0, uMax
        // 300, vMax 300; the int cast truncates fractional pixels.
        setUMin((int) (width * b[0].getEntry(0)));
        setVMin((int) (height * b[0].getEntry(1)));
        setUMax((int) (width * b[1].getEntry(0)));
        setVMax((int) (height * b[1].getEntry(1)));

        // Pixels are not yet up to date with image.
        m_bValidPixels = false;
    }

    /**
     * Get the pixels for image portion. They might not be immediately up to
     * date with the image due to LAZY evaluation. So you might have to enforce
     * synchronization prior to calling this method, if the image has
     * meantime/recently changed.
     * @return pixels of image portion, or null if no image is assigned.
     */
    protected int[] getPixels() {
        if (m_image == null) {
            PsDebug.warning("missing image");
            return null;
        }
        if (!m_bValidPixels) {
            // Get image pixels from texture image.
            int imageWidth = getUMax() - getUMin();
            // Extracts the portion of size (uMax - uMin) by (vMax - vMin), e.g. 200 by 300 pixels
            // for the bounds above. The result stays cached until a bound setter or setImage
            // clears m_bValidPixels.
            m_pixel = PsImage.getPixels(m_image,
                    getUMin(), getVMin(),
                    getUMax() - getUMin(), getVMax() - getVMin(),
                    null, 0, imageWidth);
            m_bValidPixels = true;
        }
        // The cached array itself is returned, so changes made by a caller alter the texture's
        // pixels.
        return m_pixel;
    }

    /**
     * Update constraints of image bounds.
     */
    private void setImageSize(int width, int height) {
        // Min bounds may lie from minus to plus the image size, max bounds from zero to twice the
        // size, and the defaults select the whole image. For width 640, uMin ranges over [-640,
        // 640] with default 0 and uMax over [0, 1280] with default 640.
        m_uMin.setDefBounds(-width, width, 5, 10);
        m_uMin.setDefValue(0);
        m_uMin.init();
        m_vMin.setDefBounds(-height, height, 5, 10);
        m_vMin.setDefValue(0);
        m_vMin.init();
        m_uMax.setDefBounds(0, 2*width, 5, 10);
        m_uMax.setDefValue(width);
        m_uMax.init();
        m_vMax.setDefBounds(0, 2*height, 5, 10);
        m_vMax.setDefValue(height);
        m_vMax.init();
    }

    /**
     * Get the area (bounds) of the texture image used as texture portion.
     * Bounds are defined by the texture position relative to the image size.
     * This array must not be modified by the caller.
     * @return array containing bounds for image portion in texture coordinates
     * relative to image size
     */
    public PdVector[] getTextureImageBnd() {
        PdVector v[] = m_textureImageBnd;
        // Without an image the stored relative bounds are returned unchanged.
        if (m_image == null)
            return v;

        int width = m_image.getWidth(null);
        int height = m_image.getHeight(null);
        // Zero or negative sizes give no usable ratios, so the stored values are kept.
        if (width <= 0 || height <= 0)
            return v;
        // The stored relative bounds are recomputed from the pixel bounds, so this getter also
        // writes them; uMin 100 on a 400 pixel wide image gives 0.25.
        v[0].setEntry(0, ((double) getUMin()) / width);
        v[0].setEntry(1, ((double) getVMin()) / height);
        v[1].setEntry(0, ((double) getUMax()) / width);
        v[1].setEntry(1, ((double) getVMax()) / height);
        return v;
    }

    /**
     * Set the area (bounds) of the texture image used as texture portion.
     * Bounds are defined by the texture position relative to the image size.
     * If null, the whole image is used.
     */
    public void setTextureImageBnd(PdVector[] bnds) {
        // Set image bounds to default bounds if value is not assigned.
        if (bnds == null) {
            // null selects the whole image.
            m_textureImageBnd[0].set (0., 0.);
            m_textureImageBnd[1].set (1., 1.);

        } else {
            // Test for valid argument length.
            if (bnds.length != 2 || bnds[0] == null || bnds[1] == null) {
                // A rejected argument leaves relative and pixel bounds unchanged.
                PsDebug.warning("missing or void length of texture image bounds");
                return;
            }

            // Test for valid vector lengths.
            if (bnds[0].getSize() != 2 || bnds[1].getSize() != 2) {
                PsDebug.warning("dimension of bounds != 2.");
                return;
            }

            // Copy elements to array.
            m_textureImageBnd[0].copy(bnds[0]);
            // Values are copied into the existing vectors; the caller's arrays are not kept.
            m_textureImageBnd[1].copy(bnds[1]);
        }
        // Update image bounds from texture image bounds if image is loaded.
        if (m_image == null)
            return;

        // Update image bounds from texture image bounds.
        int width = m_image.getWidth(null);
        // Reached only with an image; without one the relative bounds are applied later by
        // setImage. Unlike setImage, the bound ranges are not reset here.
        int height = m_image.getHeight(null);
        setUMin ((int)(width * m_textureImageBnd[0].getEntry(0)));
        setVMin ((int)(height * m_textureImageBnd[0].getEntry(1)));
        setUMax ((int)(width * m_textureImageBnd[1].getEntry(0)));
        setVMax ((int)(height * m_textureImageBnd[1].getEntry(1)));
    }

    public int getUMin() {
        return m_uMin.getValue();
    }

    /**
     * Set u minimum bound.
     */
    public void setUMin(int umin) {
        // Clearing the flag makes the next getPixels extract the new portion; the other bound
        // setters do the same.
        m_bValidPixels = false;
        m_uMin.setValue(umin);
    }

    public int getVMin() {
        return m_vMin.getValue();
    }

    /**
     * Set vm minimum bound.
     */
    public void setVMin(int vmin) {
        m_bValidPixels = false;
        m_vMin.setValue(vmin);
    }

    public int getUMax() {
        return m_uMax.getValue();
    }

    /**
     * Set u maximum bound.
     */
    public void setUMax(int umax) {
        m_bValidPixels = false;
        m_uMax.setValue(umax);
    }

    public int getVMax() {
        return m_vMax.getValue();
    }

    /**
     * Set vm maximum bound.
     */
    public void setVMax(int vmax) {
        m_bValidPixels = false;
        m_vMax.setValue(vmax);
    }

    /**
     * Not clamped: the bound ranges allow uMin above uMax, which gives zero or negative width.
     * getHeight behaves the same.
     */
    public int getWidth() {
        return m_uMax.getValue() - m_uMin.getValue();
    }

    public int getHeight() {
        return m_vMax.getValue() - m_vMin.getValue();
    }

    /**
     * Load the image as indicated by the image file name. This method blocks
     * until image is ready.
     * @return AWT image itself, if image could be loaded, null else.
     */
    public Image loadImage() {
        // The application frame serves as the component waited on while loading.
        return loadImage(PsConfig.getFrame());
    }

    /**
     * Load the image as indicated by the image file name. This method blocks
     * until image is ready.
     * @return AWT image itself, if image could be loaded, null else.
     */
    public Image loadImage(Component comp) {
        // Test for availability of image file name.
        if (m_imageName == null) {
            // Without a name nothing is loaded and the current image stays.
            PsDebug.warning("missing image name in tecture, must be assigned first.");
            return null;
        }

        // Load image and wait until loading is finished.
        Image img = PsImage.getImage(m_imageName);
        // A null component falls back to the application frame.
        if (comp == null) {
            comp = PsConfig.getFrame();
        }
        // On failure the previous image and its bounds stay in place.
        if (!PsImage.loadImage(comp, img)) {
            PsDebug.warning("failed loading image = " + m_imageName);
            return null;
        }
        // Applies the existing relative bounds to the new image size.
        setImage(img);
        return img;
    }

    /**
     * Get the type of periodic continuation of texture image.
     */
    public int getPeriodic() {
        return m_periodic;
    }

    /**
     * Set the type of periodic continuation of texture image.
     */
    public void setPeriodic(int periodic) {
        // Not checked; the inspector passes its choice index 0 to 3.
        m_periodic = periodic;
    }

    /**
     * Get the number of repetitions of the texture along both directions.
     */
    public Dimension getTiling() {
        // The live Dimension is returned; changes made through it bypass the check in setTiling.
        return m_tiling;
    }

    /**
     * Set the number of repetitions of the texture along both directions.
     */
    public void setTiling(Dimension tilingSize) {
        if (tilingSize == null) {
            PsDebug.warning("missing argument repeat");
            return;
        }
        setTiling(tilingSize.width, tilingSize.height);
    }

    /**
     * Set the number of repetitions of the texture along both directions.
     * Values must be at least 1.
     */
    public void setTiling(int widthTiling, int heightTiling) {
        if (widthTiling < 1) {
            PsDebug.warning("argument width must be >=1, width = " + widthTiling);
            return;
        }
        // The width is stored before the height is checked, so a rejected height leaves an
        // accepted width in place: (2, 0) sets width 2 and keeps the old height.
        m_tiling.width = widthTiling;
        if (heightTiling < 1) {
            PsDebug.warning("argument height must be >=1, height = " + heightTiling);
            return;
        }
        m_tiling.height = heightTiling;
    }

    /**
     * Get the number of repetitions of the texture along the width.
     */
    public int getWidthTiling() {
        return m_tiling.width;
    }

    /**
     * Get the number of repetitions of the texture along the height.
     */
    public int getHeightTiling() {
        return m_tiling.height;
    }

    /**
     * Get type of texture sampling.
     * @returns : FILTER_DIRECT | FILTER_LINEAR | FILTER_QUADRATIC
     */
    public int getFilterType() {
        return m_filterType;
    }

    /**
     * Set type of texture sampling.
     * @arg : FILTER_ ... :
     *      FILTER_DIRECT | FILTER_LINEAR | FILTER_QUADRATIC
     */
    public void setFilterType(int fFilter) {
        // Not checked; the inspector passes its choice index, which matches the FILTER_ constants.
        m_filterType = fFilter;
    }

    /**
     * Get type of texture blending.
     * @returns : BLEND_ ...
     *      BLEND_REPLACE | BLEND_MATERIAL
     */
    public int getBlendingMode() {
        return m_blendingMode;
    }

    /**
     * Set type of texture blending.
     * @arg : BLEND_ ... :
     *      BLEND_REPLACE | BLEND_MATERIAL
     */
    public void setBlendingMode(int blending) {
        // Not checked; the inspector may also pass 2, which has no BLEND_ constant here.
        m_blendingMode = blending;
    }

    /**
     * Get the surface side to which the texture shall be applied.
     */
    public int getTextureSide() {
        return m_surfaceSide;
    }

    /**
     * Set the surface side to which the texture shall be applied.
     * @param side side of surface to which texture shall be applied.
     */
    public void setTextureSide(int side) {
        m_surfaceSide = side;
    }

    /**
     * Get flag if texture image portion is allowed to be moved by
     * moving texture coordinates.
     */
    public boolean isEnabledMove() {
        return m_bMoveTexture;
    }

    /**
     * Set flag if texture image portion is allowed to be moved by
     * moving texture coordinates.
     * @param bMove : Texture can be moved by moving u,v texture coordinates.
     */
    public void setEnabledMove(boolean bMove) {
        m_bMoveTexture = bMove;
        if (bMove == true) {
            // The sector is taken from the bounds at this moment, e.g. u from 100 to 300 gives
            // width 200; enabling again recaptures it.
            m_sector = new Dimension(m_uMax.getValue() - m_uMin.getValue(),
                    m_vMax.getValue() - m_vMin.getValue());
        } else {
            m_sector = null;
        }

        // Max bounds follow the min bounds while moving is enabled.
        m_uMax.setEnabled(!bMove);
        m_vMax.setEnabled(!bMove);
    }

    // Methods.

    /**
     * Make a blend of the two specified textures according to given parameters.
     * @param param1 number specifying the affinity of texture 1 to this
     * texture.
     * @param param2 number specifying the affinity of texture 2 to this
     * texture.
     * @param tex1 first texture to blend with.
     * @param tex2 second texture to blend with.
     */
    public boolean blend(double param1, PgTexture tex1, double param2,
            PgTexture tex2) {
        // Test for valid arguments.
        if (tex1 == null || tex2 == null) {
            // With one texture missing, the other is copied unchanged and false is returned; with
            // both missing nothing changes.
            if (tex1 != null) {
                copy(tex1);
            } else if (tex2 != null) {
                copy(tex2);
            } else {
                PsDebug.warning("missing arguments");
            }
            return false;
        }

        // Test which argument weighs strongest.
        double pm1 = Math.abs(param1);
        // Both weights enter every blend below as absolute values. The heavier texture, tex2 on a
        // tie, supplies what cannot be interpolated. Tiling rounds to nearest: weights 0.5 and 0.5
        // with widths 1 and 4 give (int)(0.5 + 2 + 0.5) = 3, and a result below 1 is rejected by
        // setTiling.
        double pm2 = Math.abs(param2);
        PgTexture tex = pm1 > pm2 ? tex1 : tex2;

        // Test for availability of pixels
        if (tex1.m_pixel != null && tex2.m_pixel != null
                && tex1.m_pixel.length == tex2.m_pixel.length) {
            // Blend the image pixels.
            int nlen = tex1.m_pixel.length;
            // Pixels are blended only if both textures hold arrays of equal length. The fields are
            // read directly, so pixels never extracted by getPixels force the fallback below.
            if (m_pixel == null || m_pixel.length != nlen) {
                m_pixel = new int[nlen];
            }
            for (int i = 0; i < nlen; i++) {
                m_pixel[i] = PdColor.blend(pm1, tex1.m_pixel[i], pm2,
                        tex2.m_pixel[i]);
            }
            m_bValidPixels = true;
        } else {
            // Just use strongest image as pixels cannot be interpolated easily
            // if no pixels available but just a name.
            m_imageName = tex.m_imageName;
            // The heavier texture's image is shared and the cache emptied, so getPixels later
            // extracts from that image.
            m_image = tex.m_image;
            m_pixel = null;
            m_bValidPixels = false;
        }

        // Blend the image coordinates.
        m_uMin.blend(pm1, tex1.m_uMin, pm2, tex2.m_uMin);
        m_vMin.blend(pm1, tex1.m_vMin, pm2, tex2.m_vMin);
        m_uMax.blend(pm1, tex1.m_uMax, pm2, tex2.m_uMax);
        m_vMax.blend(pm1, tex1.m_vMax, pm2, tex2.m_vMax);

        // Blend tiling.
        setTiling((int) (pm1 * tex1.m_tiling.width + pm2 * tex2.m_tiling.width
                + 0.5), (int) (pm1 * tex1.m_tiling.height + pm2
                * tex2.m_tiling.height + 0.5));

        m_filterType = tex.m_filterType;
        m_blendingMode = tex.m_blendingMode;

        // Blend the texture image bounds.
        PdVector[] tex1p = tex1.m_textureImageBnd;
        PdVector[] tex2p = tex2.m_textureImageBnd;
        for (int i = 0; i < 2; i++) {
            m_textureImageBnd[i].blend(pm1, tex1p[i], pm2, tex2p[i]);
        }
        // Called after the bounds are blended, so a captured sector has the blended size.
        setEnabledMove(tex.isEnabledMove());
        return true;
    }
}
