package jv.geom;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.number.PdArray_IP;
import jv.number.PdVector_IP;
import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.PsMultiLineLabel;
import jv.rsrc.PsAuthorInfo;
import jv.rsrc.PsAuthorInfo_IP;
import jv.rsrc.PsGeometryInfo;
import jv.rsrc.PsGeometryInfo_IP;
import jv.vecmath.PdVector;

/** 
 * Minimal inspector pad for geometric point sets.
 */
public class PgPointSet_IP extends PsPanel implements ActionListener {
	/** Reference of geometry pointSet. */
	protected PgPointSet m_pointSet;

	/** Text fields for name and number of vertices. */
	protected TextField m_tName;
	protected TextField m_tNumVertices;

	/** Array panel for vertex coordinates. */
	protected PdArray_IP m_vertexPanel;
	private int m_maxVisibleVectors = 5;
	private int m_maxVisibleDim = 5;
	/**
	 * Holds 5 labels, matching m_maxVisibleDim.
	 */
	protected static String[] m_header = { "X", "Y", "Z", "W", "V" };

	/** Authors data and description: */
	protected Panel m_pAuthor;
	protected Panel m_pDescription;
	protected Button m_bAuthor;
	protected Button m_bDescription;

	/**
	 * Global center vector and its inspector.
	 */
	protected PdVector m_center;
	protected PdVector_IP m_pCenter;

	/**
	 * Construct a panel for point set of arbitrary dimension.
	 */
	public PgPointSet_IP() {
		// Runs init only for this exact class. Subclasses call init themselves, and it chains
		// through super.init().
		if (getClass() == PgPointSet_IP.class) {
			init();
		}
	}

	/**
	 * Initialize all GUI elements.
	 */
	public void init() {
		super.init();
		setInsetSize(4);
		setBorderType(BORDER_LINE);

		// Panel for geometry name.
		PsPanel pName = new PsPanel(new GridLayout(1, 2));
		pName.add(getTitle(PsConfig.getMessage(24051), PsConfig.getFont(PsConfig.FONT_HEADER2)));
		m_tName = new TextField("", 7);
		m_tName.addActionListener(this);
		pName.add(m_tName);
		add(pName);


		// Panel for meta information.
		Panel pMeta = new Panel(new GridLayout(1, 2));
		Label lMeta = new Label(PsConfig.getMessage(true, 24000, "Meta-Tags"));
		pMeta.add(lMeta);
		// Buttons for author information and description
		Panel pButton = new Panel(new FlowLayout());
		m_bAuthor = new Button(PsConfig.getMessage(24181));
		m_bAuthor.addActionListener(this);
		pButton.add(m_bAuthor);
		m_bDescription = new Button(PsConfig.getMessage(24186));
		m_bDescription.addActionListener(this);
		pButton.add(m_bDescription);
		pMeta.add(pButton);
		add(pMeta); 
		// Panel for variable number of vertices.
		addLine(1);
		Panel pNumVertices = new Panel(new GridLayout(1, 2));
		add(pNumVertices);
		Label lNumVertices = new Label(PsConfig.getMessage(24053));
		pNumVertices.add(lNumVertices);
		m_tNumVertices = new TextField("0", 7);
		m_tNumVertices.addActionListener(this);
		pNumVertices.add(m_tNumVertices);
		m_vertexPanel = new PdArray_IP(m_maxVisibleVectors, m_maxVisibleDim);
		m_vertexPanel.setParent(this);
		add(m_vertexPanel);

		// Geometric center:
		Panel pOrient = new PsPanel();
		add(pOrient);
		m_pCenter = new PdVector_IP();
		m_pCenter.setTitle(PsConfig.getMessage(true, 24000, "Center"));
		m_pCenter.setParent(this);
		// Starts with 3 components; the first update resizes it to the vertex dimension.
		m_center = new PdVector(3);
		m_pCenter.setVector(m_center);
		pOrient.add(m_pCenter);
	}

	/** Set parent. */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_pointSet = (PgPointSet) parent;
	}

	/**
	 * Update all GUI elements from geometry,
	 * 
	 * @param anObject
	 *                Object which triggered the update call.
	 */
	public boolean update(Object anObject) {
		if (m_pointSet == null) {
			PsDebug.warning("missing pointSet");
			return true;
		}
		if (anObject == m_pointSet) {
			// Print name.
			PsPanel.setText(m_tName, m_pointSet.getName());
			// show center
			int dim = m_pointSet.getDimOfVertices();
			// On a dimension change the vector is resized before copying so the copy fits. The
			// inspector is then given the vector again to rebuild its fields; otherwise only the
			// values are refreshed.
			if (m_center.getSize() != dim) {
				m_center.setSize(dim);
				m_center.copy(m_pointSet.getCenter());
				m_pCenter.setVector(m_center);
			} else {
				m_center.copy(m_pointSet.getCenter());
				m_pCenter.update(m_center);
			}
			// Adjust vertex panel.
			PsPanel.setText(m_tNumVertices, String.valueOf(m_pointSet.getNumVertices()));
			m_vertexPanel.setVector(m_pointSet.getVertices(), m_header, m_pointSet.getNumVertices(), // Size,
					dim
					);
			return true;
		} else if (anObject == m_pCenter) {
			m_pointSet.setCenter(m_pCenter.getVector());
			// A null source tells the geometry the change did not come from one of its panels.
			return m_pointSet.update(null);
		} else if (anObject == m_vertexPanel) {
			m_pointSet.update(this);
			return true;
		} else {
			return super.update(anObject);
		}
	}

	/**
	 * Handle events for text fields directly if they have this panel as
	 * action listener.
	 * 
	 * @param event
	 *                Action event to be processed.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == m_tNumVertices) {
			String text = m_tNumVertices.getText();
			if (PuString.isEmpty(text)) {
				return;
			}
			try {
				int newNum = Integer.parseInt(text);
				// Negative counts are rejected before any comparison with the current count.
				if (newNum < 0) {
					PsDebug.warning("no negative numbers = " + text, this);
					return;
				}
				int num = m_pointSet.getNumVertices();
				if (newNum != num) {
					if (newNum < num) {
						// Vertices are removed.
						PdVector[] vertex = m_pointSet.getVertices();
						// Shrinking keeps the first newNum vertices. Going from 10 to 7, vertices
						// 7, 8 and 9 are tagged and removed in one pass.
						for (int i = newNum; i < num; i++) {
							vertex[i].setTag(2);
						}
						m_pointSet.removeMarkedVertices();
					} else {
						// Vertices are added.
						m_pointSet.setNumVertices(newNum);
					}
					// The panel is set to the new size first, so it does not show the old vertex
					// count.
					m_vertexPanel.setVector(m_pointSet.getVertices(), m_header, newNum, // Size
							m_pointSet.getDimOfVertices());
					// Using the geometry as source refreshes every inspector, this one included.
					m_pointSet.update(m_pointSet);
				}
				return;
			} catch (NumberFormatException e) {
				PsDebug.warning("wrong format = " + text, this);
				return;
			}
		} else if (source == m_tName) {
			String name = m_tName.getText();
			// An empty name puts the current geometry name back into the field and leaves the
			// geometry unchanged.
			if (name == null || name.equals("")) {
				// Reject empty name.
				m_tName.setText(m_pointSet.getName());
				PsDebug.warning("missing name, geometry must have a non-empty name.");
				return;
			}
			m_pointSet.setName(name);
			m_pointSet.update(this);
		} else if (source == m_bAuthor) {
			// Get authorInfo from geometry and create a new one if required.
			PsAuthorInfo authors = m_pointSet.getAuthorInfo();
			if (authors == null) {
				// A new author info is stored in the geometry only if the dialog is confirmed.
				authors = new PsAuthorInfo();
			}
			authors.setEnabledLoading(true);
			authors.setProfession(PsConfig.getMessage(24218));
			// Get inspector pad.
			PsAuthorInfo_IP authorIP = (PsAuthorInfo_IP) authors.getInfoPanel();
			// Show authorInfo in a modal dialog.
			PsDialog dialog = new PsDialog(PsConfig.getFrame(), authorIP
					.getDialogTitle(), true);
			dialog.setLayout(new BorderLayout());
			// Add an explanatory label.
			PsPanel pNotice = new PsPanel();
			pNotice.setInsetSize(10);
			pNotice.setBorderType(BORDER_GROOVE);
			pNotice.add(new PsMultiLineLabel(authorIP.getNotice()));
			dialog.add(pNotice, BorderLayout.NORTH);
			// Add info panel.
			dialog.add(authorIP, BorderLayout.CENTER);
			dialog.add(dialog.getBottomButtons(authorIP.getDialogButtons()),
					BorderLayout.SOUTH);
			// Here the author pad receives the dialog's button events. The description dialog
			// below has no listener and instead calls accept() once OK is chosen.
			dialog.addActionListener(authorIP);
			dialog.setLocation(50, 50);
			dialog.setSize(authorIP.getDialogSize());
			// The dialog is modal, so this call blocks until it closes; the user action is read
			// only afterwards.
			dialog.setVisible(true);
			if (dialog.getUserAction() == PsDialog.BUTTON_OK) {
				// User pressed OK: set info in geometry.
				// If InfoIf wants to disappear put it away.
				authors.removeInspector("Info");
				m_pointSet.setAuthorInfo(authors);
			}
		} else if (source == m_bDescription) {
			// Get GeometryInfo from geometry and create a new one if required.
			PsGeometryInfo description = m_pointSet.getGeometryInfo();
			if (description == null) {
				// A new geometry info is stored only if the dialog is confirmed.
				description = new PsGeometryInfo();
			}
			description.setDetailTextOnly (true);
			// Get inspector pad.
			PsGeometryInfo_IP descriptionIP = (PsGeometryInfo_IP) description.getInfoPanel();
			// Show description in a modal dialog.
			PsDialog dialog = new PsDialog(PsConfig.getFrame(), descriptionIP
					.getDialogTitle(), true);
			dialog.setLayout(new BorderLayout());
			// Add an explanatory label.
			PsPanel pNotice = new PsPanel();
			pNotice.setInsetSize(10);
			pNotice.setBorderType(BORDER_GROOVE);
			pNotice.add(new PsMultiLineLabel(descriptionIP.getNotice()));
			dialog.add(pNotice, BorderLayout.NORTH);
			// Add info panel.
			dialog.add(descriptionIP, BorderLayout.CENTER);
			dialog.add(dialog.getBottomButtons(descriptionIP.getDialogButtons()),
					BorderLayout.SOUTH);
			dialog.setLocation(50, 50);
			dialog.setSize(descriptionIP.getDialogSize());
			dialog.setVisible(true);
			if (dialog.getUserAction() == PsDialog.BUTTON_OK) {
				// User pressed OK: set info in geometry.
				descriptionIP.accept (); 
				// If InfoIf wants to disappear put it away.
				description.removeInspector("Info");
				m_pointSet.setGeometryInfo(description);
			}
		}
	}
}
