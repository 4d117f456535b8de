package jv.function;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.PsSlotLayout;

/**
 * inspector for Function.
 * inspector requires function to be set via ::setParent().
 */
public class PuFunction_IP
	extends PsPanel 
	implements ActionListener {

	// Inspected Object
	protected PuFunction m_function;

	// GUI components:
	protected int		m_textLength= 10;
	protected TextField[]	m_textExpr	= null;
	protected int		m_numFunctions;
	protected PsPanel	m_pFunction;
	protected int		m_numSliders;
	protected PsPanel	m_pSlider;

	/**
	 * Default Constructor.
	 */
	public PuFunction_IP() {
		// Only the exact class calls init() here, so subclasses can initialize themselves first.
		if (getClass() == PuFunction_IP.class)
			init();
	}

	/**
	 * Initialize function inspector.
	 */
	public void init() {
		super.init();
		setInsetSizeVertical(2);
		addTitle("");
		// Create a subpanel for function expressions.
		m_pFunction= new PsPanel(); 
		add(m_pFunction);
		// Create a subpanel for slider expressions
		m_pSlider= new PsPanel(); 
		add(m_pSlider);
	}

	/**
	 * Set parent object whose data are inspected.
	 */
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		// The parent must be a PuFunction, or the cast throws.
		m_function= (PuFunction)parent;
	}

	/**
	 * Update slots.
	 */
	public boolean update(Object evt) {
		if (m_function == null) {
			PsDebug.warning("missing function");
			return false;
		}
		// Check source.
		if (evt == m_function) {
			setTitle(m_function.getName());
			int		nov = m_function.getNumVariables();
			int		numFunctions;
			int		i;
			// Builds the argument list, for example "(u, v)", which gives the header "x(u, v)".
			String	s= "("; 
			if (nov >= 1) s+= m_function.m_varName[0];
			for(i=1; i<nov; i++)
				s+= ", "+m_function.m_varName[i];
			s+= ")";
			numFunctions= m_function.getNumFunctions();
			// Text fields are rebuilt only when the number of functions changes; otherwise only
			// their text is refreshed.
			if (m_numFunctions != numFunctions) {
				// Create new Panel, but first remove old Panel.
				String header;
				String expr;
				Panel p;
				m_pFunction.removeAll();
				m_pFunction.setLayout(new GridLayout(numFunctions, 1));
				// Create new TextFields for new number of functions.
				m_textExpr= new TextField[numFunctions];
				for (i=0; i<numFunctions; i++) {
					p= new Panel(new PsSlotLayout(3));
					add(p);
					// Get name of expression, create header;
					header= "";
					expr= m_function.getExpressionName(i);
					if (expr != null && !"".equals(expr))
						header= expr+s;
					expr= m_function.getExpression(i);
					// Records the displayed expression as the default, so a later init() of the
					// function restores it.
					m_function.setDefExpression(i, expr);
					// Add label and expression field to panel.
					p.add("1", new Label(header));
					m_textExpr[i]= new TextField(expr, m_textLength);
					m_textExpr[i].addActionListener(this);
					p.add("2", m_textExpr[i]);
					m_pFunction.add(p);
				}
				m_numFunctions= numFunctions;
				validate();
				// Returns without passing the event on to the superclass.
				return true;
			} else {
				// Set expressions of existing text fields in case they have changed.
				for (i=0; i<numFunctions; i++)
					PsPanel.setText(m_textExpr[i], m_function.getExpression(i));
				return true;
			}
		}
		return super.update(evt);
	}

	/** 
	 * Callback for action events from TextFields.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (m_function == null)
			return;
		Object src= evt.getSource();
		// Before the first update from the function, m_numFunctions is zero, so actions are
		// ignored.
		for (int i=0; i<m_numFunctions; i++)
			if (src == m_textExpr[i]) {
				// A syntax error leaves the old expression in place, but the function is still
				// updated.
				m_function.setExpression(i, m_textExpr[i].getText());
				m_function.update(this);
				return;
			}
	}
}
