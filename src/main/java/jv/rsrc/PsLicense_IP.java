package jv.rsrc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsPanel;
import jv.object.PsStackLayout;
import jv.object.PsUpdateIf;
import jv.objectGui.PsMultiLineLabel;
import jv.objectGui.PsSlotLayout;

/**
 * This class provides a display or input dialog for license data.
 */
public final class PsLicense_IP extends PsDialog {

    // Elements.
    protected PsLicense      m_lic;
    protected TextField      m_tLicenseExpire;
    protected TextField      m_tLicenseId;
    protected TextField      m_tLicenseType;
    protected TextField      m_tLicenseUsage;

    protected TextField      m_tTitle;
    protected Panel          m_pAuthor;
    
    // Child settings panel.
    protected PsAuthorInfo_IP m_authorIP;


    /**
    * Constructs a settings dialog based on default properties.
    */
    public PsLicense_IP() {
        super(PsConfig.getFrame(), true);
        setTitle(getDialogTitle());
        // Initialize only if not subclass.
        if(getClass() == PsLicense_IP.class)
        	init();
    }
    
    /** 
     * Initialize this class.
     */
    public void init() {
        super.init();
        this.setLayout(new BorderLayout());

        // Build a header panel.
        Panel pHeader = new Panel();
        Label m_tHeader = new Label(PsConfig.getMessage(24354), Label.LEFT);
        m_tHeader.setFont(PsConfig.getFont(3));
        pHeader.add(m_tHeader);
        this.add(pHeader, BorderLayout.NORTH);

        // Build a scrollable center panel.
        ScrollPane pane = new ScrollPane();
        PsPanel pBorder = new PsPanel(new BorderLayout());       
        // Blank labels on all four sides form a margin around the main stack.
        pBorder.add(new Label(" "), BorderLayout.NORTH);
        pBorder.add(new Label(" "), BorderLayout.WEST);
        pBorder.add(new Label(" "), BorderLayout.EAST);
        pBorder.add(new Label(" "), BorderLayout.SOUTH);  
        PsPanel pMain = new PsPanel(new PsStackLayout(1));
        pBorder.add(pMain, BorderLayout.CENTER);
        pane.add(pBorder);

        // Add notice text.
        PsPanel pNotice = new PsPanel();
    	pNotice.setInsetSize(10);
        pNotice.setBorderType(3);
        pNotice.add(new PsMultiLineLabel(getNotice()));
        pMain.add(pNotice);

        // Add title of work.
        Panel pTitle = new Panel(new PsSlotLayout(5));
        pTitle.setEnabled(false);
        Label lTitle = new Label(PsConfig.getMessage(24332));
        lTitle.setFont(PsConfig.getFont(3));
        pTitle.add("1", lTitle);
        m_tTitle = new TextField();
        pTitle.add("4", m_tTitle);
        pMain.add(pTitle);

        // Add settings for license data.
        Panel pLicense = new Panel(new PsSlotLayout(5));
        pLicense.setEnabled(false);
        Panel pLeft = new Panel(new BorderLayout());
        Label lLicense = new Label(PsConfig.getMessage(24333));
        lLicense.setFont(PsConfig.getFont(3));
        pLeft.add(lLicense, BorderLayout.NORTH);
        pLicense.add("1", pLeft);
        PsPanel pRight = new PsPanel(new PsStackLayout(3));
        // Four rows of two columns. Labels and fields are added alternately so each label sits
        // left of its field.
        Panel panel = new Panel(new GridLayout(4,2));
        Label lLicenseId = new Label(PsConfig.getMessage(24334));
        panel.add(lLicenseId);
        m_tLicenseId = new TextField();
        panel.add(m_tLicenseId);
        Label lLicenseExpire = new Label(PsConfig.getMessage(24335));
        panel.add(lLicenseExpire);
        m_tLicenseExpire = new TextField();
        panel.add(m_tLicenseExpire);
        Label lLicenseType = new Label(PsConfig.getMessage(24298));
        panel.add(lLicenseType);
        m_tLicenseType = new TextField();
        panel.add(m_tLicenseType);
        Label lLicenseUsage = new Label(PsConfig.getMessage(24336));
        panel.add(lLicenseUsage);
        m_tLicenseUsage = new TextField();
        panel.add(m_tLicenseUsage);
        pRight.add(panel);
        pRight.addLine(1);
        pLicense.add("4", pRight);
        pMain.add(pLicense);

        // Add authors settings.
        m_pAuthor = new Panel(new BorderLayout());
        m_pAuthor.setEnabled(false);
        pMain.add(m_pAuthor);

        this.add(pane, BorderLayout.CENTER);        

        // Build bottom buttons.
        Panel pBottomButtons=getBottomButtons(getDialogButtons());
        add(pBottomButtons,BorderLayout.SOUTH);    
    	
    }
    
    /**
     * Get the notice text to display at the beginning.
     * @return String notice
     */
    public String getNotice() {
        String notice = PsConfig.getMessage(28016);
        return notice;
    }
    
    /**
    * Get the identifier of the dialog.
    * @return String title
    */
    public String getDialogTitle() {
        return(PsConfig.getMessage(28017));
    }

    /**
     * Get the dialog's size.
     * @return Dimension size
     */
    public Dimension getDialogSize() {
        // Content beyond this size is reached through the scroll pane built in init.
        return new Dimension(800,600);
    }

    /**
     * Get the buttons to build below.
     * @return int button flags
     */
    public int getDialogButtons() {
        return 4;
    }

        
    
     /**
     * Set the information to display.
     */
    public void setParent(PsUpdateIf licInfo) {
    	// The base class receives the parent first, so it is recorded even when the null check
    	// below returns early.
    	super.setParent(licInfo);
    	
        // The cast throws ClassCastException for any parent that is not a PsLicense. A null parent
        // passes the cast and is handled below.
        m_lic = (PsLicense)licInfo;
        if (m_lic == null) {
            PsDebug.warning("missing resource");
            return;
        }

        // Setup.
        m_pAuthor.removeAll();
        // The licensee info comes from a static call on PsLicense, not from the license passed in,
        // so every dialog shows the same author panel.
        PsAuthorInfo authorInfo = PsLicense.getLicenseeInfo();
        if (authorInfo != null) {
        	m_authorIP = (PsAuthorInfo_IP)authorInfo.getInfoPanel();
            m_pAuthor.add(m_authorIP);	
        }
        // The children were replaced, possibly while the dialog is shown, so the layout is
        // recomputed.
        m_pAuthor.validate();
   }
            
    /**
     * This method is to receive update messages from the objects this listener is registered at.
     * Fills the text fields with the data of the license.
     * @param  object the object invoking the update.
     */
    public boolean update(Object object) {
        // Debug printing.
        if (m_lic == null) {
            // Without a prior setParent with a license, no field is filled and false is returned.
            PsDebug.warning("missing resource");
            return false;
        }

        // Detect object and update.
        else if (object == m_lic) {
              // Setup title section.
            PsPanel.setText(m_tTitle, m_lic.m_title);

            // Setup license section.
            PsPanel.setText(m_tLicenseExpire, PsLicense.m_licenseExpire);
            // Like the expiry above, these values are static fields of PsLicense and are shared by
            // all licenses. Only the title is read from m_lic.
            PsPanel.setText(m_tLicenseId, PsLicense.m_licenseId);
            PsPanel.setText(m_tLicenseType, PsLicense.m_licenseType);
            PsPanel.setText(m_tLicenseUsage, PsLicense.m_licenseUsage);
            return true;
        }
        
        // In case of unknown child, propagate to base class.
        else   				
            return super.update(object);
    }

}
