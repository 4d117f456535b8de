package jv.rsrc;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.loader.PgFileDialog;
import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsPanel;
import jv.object.PsStackLayout;
import jv.object.PsUpdateIf;
import jv.objectGui.PsSlotLayout;

/**
 * Panel allowing as insertion panel to display and edit a resource.
 *
 */
public final class PsAuthorInfo_IP extends PsPanel implements ActionListener, ItemListener {

	/**
	 * These must follow the order of the items added to m_cAuthorInfo in the constructor.
	 */
	private static final int LOAD_PREFERENCES = 0;
	private static final int LOAD_LICENSE = 1;
	private static final int LOAD_FILE_JVR = 2;

	/**
	 * Display of resource object.
	 */
	protected PsAuthorInfo m_authorInfo;

	/**
	 * Backup values to be restored if cancel is pressed.
	 */
	protected PsAuthorInfo m_authorInfoBackup;

	/**
	 * Panel enclosing the author information fields.
	 */
	protected Panel m_pAffiliation;

	/**
	 * Label showing profession batch.
	 */
	protected Label m_lAuthor;				// heading Author

	/**
	 * Number of displayed authors.
	 */
	protected int m_numAuthors;

	/**
	 * Max allowed number of authors.
	 */
	protected static final int m_maxNumAuthors = 10;

	/**
	 * Index of current author.
	 */
	protected int m_currAuthorInd;

	/**
	 * Choice bar selecting the current author.
	 */
	protected Choice m_cAuthorIndex;

	/**
	 * Array of labels indicating method of the contained text elements below.
	 */
	protected Label[] m_lInfo = new Label[PsAuthorInfo.getNumCodes()];

	/**
	 * Display text fields for choosing the different author, editor etc.
	 */
	protected TextComponent[] m_tInfo = new TextComponent[PsAuthorInfo.getNumCodes()];

	/**
	 * Array to store the attribute info of all top level entries.
	 */
	protected String[][] m_infoStore = new String[PsAuthorInfo.getNumCodes()][];

	/**
	 * The panel holding the display together.
	 */
	protected PsPanel m_pRight;

	/**
	 * The load panel.
	 */
	protected PsPanel m_pLoad;

	/**
	 * The load button loading data from selected source.
	 */
	protected Button m_bLoad;

	/**
	 * Chopise for selecting loading source.
	 */
	protected Choice m_cAuthorInfo;

	/**
	 * Constructor.
	 */
	public PsAuthorInfo_IP() {
		// The last name is starred because accept keeps only authors with a non-empty last name.
		m_lInfo[PsAuthorInfo.FIRST_NAME] = new Label(PsConfig.getMessage(24175));
		m_lInfo[PsAuthorInfo.LAST_NAME] = new Label(PsConfig.getMessage(24176) + "*");
		m_lInfo[PsAuthorInfo.ORGANIZATION] = new Label(PsConfig.getMessage(24177));
		m_lInfo[PsAuthorInfo.ADDRESS] = new Label(PsConfig.getMessage(24178));
		m_lInfo[PsAuthorInfo.EMAIL] = new Label(PsConfig.getMessage(24179));
		m_lInfo[PsAuthorInfo.URL] = new Label(PsConfig.getMessage(24180));

		for (int i = PsAuthorInfo.getNumCodes() - 1; i >= 0; i--) {
			if (i == PsAuthorInfo.ADDRESS) {
				// The address gets a multi-line area, since its lines are stored separated by
				// '\n'.
				m_tInfo[PsAuthorInfo.ADDRESS] = new TextArea(4, 10);
			} else {
				m_tInfo[i] = new TextField();
			}
			// Every row of m_infoStore holds m_maxNumAuthors entries, matching the items of
			// m_cAuthorIndex.
			m_infoStore[i] = new String[m_maxNumAuthors];
		}
		m_lAuthor = new Label("");
		m_lAuthor.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		m_cAuthorIndex = new Choice();
		m_cAuthorIndex.addItemListener(this);
		// Items read "1".."10", so an item's index equals the author index.
		for (int i = 0; i < m_maxNumAuthors; i++)
			m_cAuthorIndex.addItem(String.valueOf(i + 1));
		m_currAuthorInd = 0;

		// Loading option.
		m_cAuthorInfo = new Choice();
		m_cAuthorInfo.addItem(PsConfig.getMessage(true, 24000, "Preferences"));
		m_cAuthorInfo.addItem(PsConfig.getMessage(true, 24000, "License"));
		m_cAuthorInfo.addItem(PsConfig.getMessage(true, 24000, "Resource File (*.jvr)"));
		m_cAuthorInfo.addItemListener(this);
		m_bLoad = new Button(PsConfig.getMessage(true, 24000, "Load from"));
		m_bLoad.addActionListener(this);

		// Only the exact class lays itself out here. A subclass does not get init() from this
		// constructor.
		if (this.getClass() == PsAuthorInfo_IP.class)
			init();
	}

	/**
	 * Initialize the panel layout.
	 */
	@Override
	public void init() {
		super.init();

		// Define panel layout.
		setLayout(new PsSlotLayout(5));

		// Define display.
		Panel pLeft = new Panel(new BorderLayout());
		pLeft.add(m_lAuthor, BorderLayout.NORTH);
		add("1", pLeft);

		// Define all strings.
		m_pRight = new PsPanel(new PsStackLayout(1));
		PsPanel panel = new PsPanel(new PsSlotLayout(5));
		panel.add("1", new Label(PsConfig.getMessage(24120)));
		panel.add("2", m_lInfo[0]);
		panel.add("2", m_lInfo[1]);
		m_pRight.add(panel);

		// Define choice of author index and name fields.
		panel = new PsPanel(new PsSlotLayout(5));
		panel.add("1", m_cAuthorIndex);
		panel.add("2", m_tInfo[PsAuthorInfo.FIRST_NAME]);
		panel.add("2", m_tInfo[PsAuthorInfo.LAST_NAME]);
		m_pRight.add(panel);

		// Define label and text field of the remaining info.
		for (int i = PsAuthorInfo.ORGANIZATION; i < PsAuthorInfo.getNumCodes(); i++) {
			panel = new PsPanel(new PsSlotLayout(5));
			Panel lab = new Panel(new BorderLayout());
			lab.add(m_lInfo[i], BorderLayout.NORTH);
			panel.add("1", lab);
			panel.add("4", m_tInfo[i]);
			m_pRight.add(panel);
		}
		m_pRight.addLine(1);

		// Define loading options.
		m_pLoad = new PsPanel(new PsSlotLayout(5));
		m_pLoad.add("1", m_bLoad);
		m_pLoad.add("4", m_cAuthorInfo);
		m_pRight.add(m_pLoad);

		add("4", m_pRight);
	}

	/**
	 * Supply user notice dependent on currently selected functionality.
	 */
	public String getNotice() {
		return PsConfig.getMessage(28010);
	}

	/**
	 * Get a title for the dialog.
	 */
	public String getDialogTitle() {
		return PsConfig.getMessage(28011);
	}

	/**
	 * Get a size for the dialog.
	 */
	public Dimension getDialogSize() {
		return new Dimension(600, 500);
	}

	/**
	 * Get the buttons of the dialog.
	 */
	public int getDialogButtons() {
		return PsDialog.BUTTON_OK | PsDialog.BUTTON_CANCEL;
	}

	/**
	 * Set reference to the displayed author info.
	 */
	@Override
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_authorInfo = (PsAuthorInfo) parent;
		// Restoring later goes back to this snapshot, which is taken when the panel is attached.
		m_authorInfoBackup = (PsAuthorInfo) m_authorInfo.clone();
		// Remove loading options if loading is disabled.
		if (!m_authorInfo.isEnabledLoading()) {
			// This needs init() to have run already, since m_pRight and m_pLoad are created there.
			m_pRight.remove(m_pLoad);
			m_pRight.validate();
		}
	}

	/**
	 * Update the display whenever the given object is changed.
	 */
	@Override
	public boolean update(Object object) {
		if (m_authorInfo == null) {
			PsDebug.warning("missing display");
			return false;
		}
		if (object == m_authorInfo) {
			// Entries beyond the model's count are cleared first, so no stale text from an earlier
			// object remains.
			setNumAuthors(m_authorInfo.getNumAuthors());
			PsPanel.setText(m_lAuthor, m_authorInfo.getProfession());
			m_cAuthorIndex.setEnabled(m_authorInfo.getMaxNumAuthors() != 1);
			if (m_numAuthors > 0) {
				m_currAuthorInd = m_authorInfo.getSelectedAuthor();
				if (m_currAuthorInd != m_cAuthorIndex.getSelectedIndex()) {
					m_cAuthorIndex.select(m_currAuthorInd);
				}
				for (int i = PsAuthorInfo.getNumCodes() - 1; i >= 0; i--) {
					PsPanel.setText(m_tInfo[i], m_authorInfo.getInfo(m_currAuthorInd, i));
					for (int j = 0; j < m_numAuthors; j++) {
						String info = m_authorInfo.getInfo(j, i);
						if (info == null)
							info = "";
						// Null entries are stored as "", so the store never hands null back to the
						// model in accept.
						m_infoStore[i][j] = info;
					}
				}
			} else {
				for (int i = PsAuthorInfo.getNumCodes() - 1; i >= 0; i--)
					PsPanel.setText(m_tInfo[i], "");
				// An empty model still shows one blank author, so the user can type a first entry.
				setNumAuthors(1);
			}
		}
		return super.update(object);
	}

	/**
	 * Get text from the entry fields and store it into the displayed object.
	 */
	public void accept() {
		// Get entries from component.
		for (int i = PsAuthorInfo.getNumCodes() - 1; i >= 0; i--) {
			// The text fields hold only the selected author, so they are saved first or the last
			// edits would be lost.
			m_infoStore[i][m_currAuthorInd] = m_tInfo[i].getText();
		}

		// Count number of authors with non-empty names.
		int num = 0;
		for (int i = 0; i < m_numAuthors; i++) {
			if (!PuString.isEmpty(m_infoStore[PsAuthorInfo.LAST_NAME][i]))
				num++;
		}

		// Resize array of authors.
		m_authorInfo.setNumAuthors(num);

		// Copy entries to object.
		num = 0;
		// Authors are compacted. For example, last names "A", "", "C" give two authors, with "C"
		// moved to index 1.
		for (int i = 0; i < m_numAuthors; i++) {
			if (!PuString.isEmpty(m_infoStore[PsAuthorInfo.LAST_NAME][i])) {
				for (int j = PsAuthorInfo.getNumCodes() - 1; j >= 0; j--)
					m_authorInfo.setInfo(num, j, m_infoStore[j][i]);
				num++;
			}
		}
	}

	/**
	 * Set number of displayed authors.
	 * @param <b>num</b> number of authors to be set.
	 */
	private void setNumAuthors(int num) {
		m_numAuthors = num;
		if (m_currAuthorInd >= m_numAuthors) {
			// When the selection falls outside the new count it goes back to the first author.
			m_currAuthorInd = 0;
			m_cAuthorIndex.select(m_currAuthorInd);
		}
		// Clear undisplayed entries.
		for (int i = PsAuthorInfo.getNumCodes() - 1; i >= 0; i--) {
			// Entries past the count are blanked, so growing the count later shows empty fields
			// instead of old text.
			for (int j = m_numAuthors; j < m_maxNumAuthors; j++)
				m_infoStore[i][j] = "";
		}
	}

	/**
	 * State for the items in this menu have been changed.
	 */
	@Override
	public void itemStateChanged(ItemEvent event) {
		if (m_authorInfo == null) {
			return;
		}
		Object src = event.getSource();
		// Store entries of previous author and show selected author.
		if (src == m_cAuthorIndex) {
			for (int i = PsAuthorInfo.getNumCodes() - 1; i >= 0; i--) {
				// The fields still show the previous author and must be saved before the index
				// changes.
				m_infoStore[i][m_currAuthorInd] = m_tInfo[i].getText();
			}
			m_currAuthorInd = m_cAuthorIndex.getSelectedIndex();
			if (m_currAuthorInd >= m_numAuthors)
				setNumAuthors(m_currAuthorInd + 1);
			for (int i = PsAuthorInfo.getNumCodes() - 1; i >= 0; i--) {
				PsPanel.setText(m_tInfo[i], m_infoStore[i][m_currAuthorInd]);
			}
			return;
		}
	}

	/**
	 * Dialog action called upon button clicks.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		if (m_authorInfo == null) {
			return;
		}
		int id = event.getID();
		if (id == PsDialog.BUTTON_OK) {
			accept();
			return;
		}
		if (id == PsDialog.BUTTON_CANCEL) {
			// The backup taken in setParent is copied back and update is sent to refresh the
			// display.
			m_authorInfo.copy(m_authorInfoBackup);
			m_authorInfo.update(m_authorInfo);
			return;
		}
		Object src = event.getSource();
		if (src == m_bLoad) {
			PsAuthorInfo loadedFrom = null;
			if (m_cAuthorInfo.getSelectedIndex() == LOAD_PREFERENCES) {
				loadedFrom = PsJavaView.getAuthorInfo();
			} else if (m_cAuthorInfo.getSelectedIndex() == LOAD_LICENSE) {
				loadedFrom = PsLicense.getLicenseeInfo();
				if (loadedFrom != null)
					loadedFrom.setProfession(PsConfig.getMessage(24218));
			} else if (m_cAuthorInfo.getSelectedIndex() == LOAD_FILE_JVR) {
				PgFileDialog fd = new PgFileDialog(PsConfig.getFrame(), PsConfig.getMessage(24391),
						PgFileDialog.LOAD);
				fd.setDirectory(PsJavaView.getDirectory(PsJavaView.FILE_RESOURCE));
				fd.setFile(PsJavaView.getFileName(PsJavaView.FILE_RESOURCE));
				fd.show();
				// A cancelled file dialog ends the load with no message.
				if (!fd.isFileSelected())
					return;
				String rsrcName = fd.getDirectory() + fd.getFile();
				if (PsJavaView.read(rsrcName)) {
					PsJavaView.setFullFileName(PsJavaView.FILE_RESOURCE, rsrcName);
				}
				// If reading fails, the file name is not stored, but author info is still taken
				// from PsJavaView.
				loadedFrom = PsJavaView.getAuthorInfo();
			}
			if (loadedFrom != null && loadedFrom.getNumAuthors() > 0) {
				// copy also takes over the source's profession, maximum and loading flag, not just
				// the names.
				m_authorInfo.copy(loadedFrom);
				m_authorInfo.update(m_authorInfo);
			} else {
				PsDebug.message("Missing author information.", true);
			}
		}
	}

}
