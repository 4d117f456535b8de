package jv.geom;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.loader.PgFileDialog;
import jv.number.PiVector_IP;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.PsSlotLayout;
import jv.vecmath.PiVector;

/**
 * Graphics texture inspector.
 */
public class PgTexture_IP extends PsPanel implements ActionListener, ItemListener {

    /**
     * Texture to inspect.
     */
    protected PgTexture m_texture;

    /**
     * Panel containing size parameters of texture.
     */
    protected Panel m_pSize;

    /**
     * Text field for input of texture image file name.
     */
    protected TextField m_tImage;

    /**
     * Current image file name.
     */
    protected String m_fileName;

    /**
     * Directory from which textures were loaded most recently.
     */
    protected String m_dirName;

    /**
     * Button to invoke file browser dialog to load file.
     */
    protected Button m_bBrowse;

    /**
     * Inspector for of the number of repititions of the texture along both
     * directions.
     */
    protected PiVector_IP m_pRepeat;

    /**
     * Number of repititions of the texture along both directions.
     */
    protected PiVector m_repeat;

    /**
     * Checkbox for choosing to move texture and its size along with the moving
     * of texture coordinates at vertices.
     */
    protected Checkbox m_cMove;

    /**
     * Choice for the periodic continuation of the texture image.
     */
    protected Choice m_cPeriodic;

    /**
     * Choice for texture sampling.
     */
    protected Choice m_cSampling;

    /**
     * Choice for texture blending.
     */
    protected Choice m_cBlending;

    /**
     * Surface side for texture mapping.
     */
    protected Choice m_cSurfaceSide;

    /**
     * Button for resetting texture attributes.
     */
    protected Button m_bReset;

    /**
     * Constructor of texture inspector.
     */
    public PgTexture_IP() {
        // init runs here only for an exact PgTexture_IP, so a subclass is not initialized before
        // its own fields exist.
        if (getClass() == PgTexture_IP.class) {
            init();
        }
    }

    /**
     * Initialize dialog.
     */
    @Override
    public void init() {
        super.init();

        // GUI for image.
        addSubTitle(PsConfig.getMessage(24088));
        PsPanel pTexImage = new PsPanel(new GridLayout(2, 2));

        // File dialog to set image file name.
        Panel feedbackPanel = new Panel(new PsSlotLayout(3));
        feedbackPanel.add("2", new Label(PsConfig.getMessage(24093)));
        m_bBrowse = new Button(PsConfig.getMessage(24094));
        m_bBrowse.addActionListener(this);
        feedbackPanel.add("1", m_bBrowse);
        pTexImage.add(feedbackPanel);

        // Text field for image name.
        m_tImage = new TextField();
        m_tImage.addActionListener(this);
        pTexImage.add(m_tImage);

        // Choice for periodic continuation of texture image.
        pTexImage.add(new Label(PsConfig.getMessage(true, 24000, "Continuation")));

        m_cPeriodic = new Choice();
        m_cPeriodic.addItemListener(this);
        m_cPeriodic.addItem(PsConfig.getMessage(true, 24000, "None"));

        m_cPeriodic.addItem(PsConfig.getMessage(true, 24000, "Along Width"));
        m_cPeriodic.addItem(PsConfig.getMessage(true, 24000, "Along Height"));
        m_cPeriodic.addItem(PsConfig.getMessage(true, 24000, "Doubly Periodic"));
        // Index 3 matches the texture's default periodic value 3; the choice index is stored
        // directly as the periodic value.
        m_cPeriodic.select(3);
        pTexImage.add(m_cPeriodic);
        add(pTexImage);

        // Inspector for tiling of image.
        m_pRepeat = new PiVector_IP();
        m_pRepeat.setTitle(PsConfig.getMessage(24089));
        // With this panel as parent, edits of the repetitions arrive in update with m_pRepeat as
        // sender.
        m_pRepeat.setParent(this);
        // Starts at 1 by 1, like a new texture's tiling.
        m_repeat = new PiVector(1, 1);
        m_pRepeat.setVector(m_repeat);
        add(m_pRepeat);

        // GUI for mapping parameters.
        addSubTitle(PsConfig.getMessage(24095));
        PsPanel pSampling = new PsPanel(new GridLayout(3, 2));
        pSampling.add(new Label(PsConfig.getMessage(true, 24000, "Surface Side")));
        m_cSurfaceSide = new Choice();
        m_cSurfaceSide.addItemListener(this);
        // Order matters: itemStateChanged maps index 0 to side 3, and indices 1 and 2 to sides 1
        // and 2.
        m_cSurfaceSide.addItem(PsConfig.getMessage(true, 24000, "Both Sides"));
        m_cSurfaceSide.addItem(PsConfig.getMessage(true, 24000, "Only Frontside"));
        m_cSurfaceSide.addItem(PsConfig.getMessage(true, 24000, "Only Backside"));
        pSampling.add(m_cSurfaceSide);


        // Choice for texture sampling.
        pSampling.add(new Label(PsConfig.getMessage(24096)));
        m_cSampling = new Choice();
        m_cSampling.addItemListener(this);
        // Order matters: the selected index is stored directly as filter type, so it must follow
        // FILTER_DIRECT, FILTER_LINEAR, FILTER_QUADRATIC.
        m_cSampling.addItem(PsConfig.getMessage(24097));
        m_cSampling.addItem(PsConfig.getMessage(24098));
        m_cSampling.addItem(PsConfig.getMessage(24099));
        pSampling.add(m_cSampling);

        // Choice for texture blending.
        pSampling.add(new Label(PsConfig.getMessage(24100)));
        m_cBlending = new Choice();
        m_cBlending.addItemListener(this);
        // Indices 0 and 1 match BLEND_REPLACE and BLEND_MATERIAL; index 2 is stored as the plain
        // value 2.
        m_cBlending.addItem(PsConfig.getMessage(24101));
        m_cBlending.addItem(PsConfig.getMessage(24350));
        m_cBlending.addItem(PsConfig.getMessage(true, 24000, "Transparency from Grey"));
        pSampling.add(m_cBlending);
        add(pSampling);

        // Checkbox to enable moving of texture if texture coordinates are
        // moved.
        PsPanel pCropping = new PsPanel(new GridLayout(1, 2));
        pCropping.addSubTitle(PsConfig.getMessage(true, 24000, "Cropping"));
        m_cMove = new Checkbox(PsConfig.getMessage(24351));
        m_cMove.addItemListener(this);
        pCropping.add(m_cMove);
        add(pCropping);

        // GUI for image size.
        m_pSize = new Panel(new GridLayout(4, 1));
        // Stays empty until setParent adds the inspectors of the texture's bounds.
        add(m_pSize);

        // Bottom panel with reset button.
        Panel pBottomButtons = new Panel(new FlowLayout());
        add(pBottomButtons);

        m_bReset = new Button(PsConfig.getMessage(24104));
        m_bReset.addActionListener(this);
        pBottomButtons.add(m_bReset);
    }

    /**
     * Set the parent texture which shall be inspected.
     * @param parent PsUpdateIf:
     * parent texture for inspection.
     */
    @Override
    public void setParent(PsUpdateIf parent) {
        super.setParent(parent);
        // The parent must be a PgTexture, since the cast fails otherwise. The bound inspectors
        // added below act on the texture's own bound objects, so their edits reach
        // PgTexture.update directly.
        m_texture = (PgTexture) parent;

        // Inspectors for texture image bounds.
        m_pSize.add(m_texture.m_uMin.newInspector("_IP"));
        m_pSize.add(m_texture.m_vMin.newInspector("_IP"));
        m_pSize.add(m_texture.m_uMax.newInspector("_IP"));
        m_pSize.add(m_texture.m_vMax.newInspector("_IP"));
        m_pSize.validate();
    }

    /**
     * Update the dialog from the texture, or apply changes of the number
     * of repetitions to the texture.
     * @param object : Sender which has changed.
     */
    @Override
    public boolean update(Object object) {
        // Test if parent texture exists.
        if (m_texture == null) {
            PsDebug.warning("missing texture");
            return false;
        }
        // Test for update from texture.
        else if (object == m_texture) {
            // Update interface features.
            setTitle(m_texture.getName());

            // Update image name text field.
            PsPanel.setText(m_tImage, m_texture.getImageName());

            // Side 3, and any value other than 1 or 2, shows as "Both Sides".
            int selSide = 0;
            if (m_texture.getTextureSide() == 1)
                selSide = 1;
            else if (m_texture.getTextureSide() == 2)
                selSide = 2;
            PsPanel.select(this.m_cSurfaceSide, selSide);

            // Update periodic continuation choice.
            int selPer = 3;
            // Any periodic value outside 0 to 2 shows as "Doubly Periodic".
            if (m_texture.getPeriodic() == 0)
                selPer = 0;
            else if (m_texture.getPeriodic() == 1)
                selPer = 1;
            else if (m_texture.getPeriodic() == 2)
                selPer = 2;
            PsPanel.select(this.m_cPeriodic, selPer);

            // Update sampling choice.
            PsPanel.select(m_cSampling, m_texture.getFilterType());

            // Update blending choice.
            PsPanel.select(m_cBlending, m_texture.getBlendingMode());

            // Update move check box
            PsPanel.setState(m_cMove, m_texture.isEnabledMove());

            // Update number of repetitions.
            m_repeat.set(m_texture.getWidthTiling(), m_texture.getHeightTiling());
            m_pRepeat.update(m_repeat);

            return true;
        }
        // Test for update from number of repetitions.
        else if (object == m_pRepeat) {
            // Test for valid arguments.
            boolean bCorrected = false;
            // Entries below 1 are raised to 1 and shown again, since setTiling would reject them
            // with a warning; entering (0, 3) yields (1, 3).
            for (int i = 0; i < m_repeat.getSize(); i++) {
                if (m_repeat.getEntry(i) < 1) {
                    m_repeat.setEntry(i, 1);
                    bCorrected = true;
                }
            }

            // Update dialog in case of corrected argument
            if (bCorrected) {
                m_pRepeat.update(m_repeat);
            }

            // Set new value to parent texture.
            m_texture.setTiling(m_repeat.getEntry(0),
                    m_repeat.getEntry(1));

            // Update texture.
            m_texture.update(m_texture);
            return true;
        } else {
            return super.update(object);
        }
    }

    // Event handlers.

    /**
     * Interpret the Action events sent from the interface buttons. and update
     * the state of the dialog.
     * @param event : Action event sent by the buttone
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Test if parent texture is available for applying changes.
        if (m_texture == null)
            return;

        Object source = event.getSource();
        if (source == m_tImage) {
            // Get new image name.
            m_fileName = m_tImage.getText();
            // Surrounding blanks are dropped before the name is stored.
            m_fileName = m_fileName.trim();

            // Update stored image name and load new image.
            m_texture.setImageName(m_fileName);
            // The inspector is the component waited on while the image loads.
            Image img = m_texture.loadImage(this);
            if (img == null) {
                // After a failed load the name is cleared; the previously loaded image stays.
                m_texture.setImageName(null);
                return;
            }

            // Update interface features.
            m_texture.update(m_texture);
        } // Open file dialog to specify image file name.
        else if (source == m_bBrowse) {
            // Outside an application no file dialog is opened, and the name in the text field is
            // loaded instead.
            if (!PsConfig.isApplication()) {
                // Get new image name.
                m_fileName = m_tImage.getText();
                m_fileName = m_fileName.trim();
            } else {
                // Open a new dialog to input the file name.
                FileDialog fd = new PgFileDialog(PsConfig.getFrame(),
                        PsConfig.getMessage(24105), FileDialog.LOAD);
                if (m_dirName == null) {
                    // The first browse starts in the "images" folder below the code base; later
                    // ones reuse the last chosen directory.
                    m_dirName = PsConfig.getCodeBase() + "images";
                }
                fd.setDirectory(m_dirName);
                fd.setVisible(true);
                String fileName = fd.getFile();
                fd.dispose();
                // null when the dialog is cancelled; then nothing changes.
                if (fileName == null) {
                    return;
                }
                m_dirName = fd.getDirectory();
                m_fileName = m_dirName + fileName;

                // Get new image name.
                m_fileName = m_fileName.trim();

                // Update dialog.
                PsPanel.setText(m_tImage, m_fileName);
            }

            // Update stored image name and load new image.
            m_texture.setImageName(m_fileName);
            Image img = m_texture.loadImage(this);
            // Unlike the text field path, a failed load here keeps the new name in the texture.
            if (img == null) {
                return;
            }

            // Update interface features.
            m_texture.update(m_texture);
        } // Reset texture attributes to default values.
        else if (source == m_bReset)
        {
        	// PgTexture.init resets bounds, relative bounds and tiling; it does not itself touch
        	// sampling, blending, side, continuation or the move flag.
        	m_texture.init();
        	m_texture.update(m_texture);
        }
    }

    /**
     * Invoked when the item's state changes.
     * @param event : ItemListener event sent from the interface elements.
     */
    @Override
    public void itemStateChanged(ItemEvent event) {
        Object source = event.getSource();
        if (source == m_cSurfaceSide) {
            int selInd = m_cSurfaceSide.getSelectedIndex();
            // Index 0, "Both Sides", maps to side 3.
            int side = 3;
            if (selInd == 1) {
                side = 1;
            } else if (selInd == 2) {
                side = 2;
            }
            // Change mapping parameter.
            m_texture.setTextureSide(side);

            // Update interface features.
            m_texture.update(m_texture);
        } else if (source == m_cSampling) {
            // Change mapping parameter.
            m_texture.setFilterType(m_cSampling.getSelectedIndex());

            // Update interface features.
            m_texture.update(m_texture);
        } else if (source == m_cBlending) {
            // Change texture blending parameter.
            m_texture.setBlendingMode(m_cBlending.getSelectedIndex());

            // Update interface features.
            m_texture.update(m_texture);
        } else if (source == m_cMove) {
            // Change texture move parameter.
            m_texture.setEnabledMove(m_cMove.getState());

            // Update.
            m_texture.update(m_texture);
        } else if (source == m_cPeriodic) {
            // Change periodic continuation parameter.
            m_texture.setPeriodic(m_cPeriodic.getSelectedIndex());

            // Update.
            m_texture.update(m_texture);
        }
    }
}
