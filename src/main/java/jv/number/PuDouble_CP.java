/*
 * A settings dialog for a PuDouble that edits its range, increments and shown accuracy, and, when
 * running as an application, also drives an animation that steps the value and exports snapshots
 * of the viewer. The constructor captures the number and the shared static settings, and init
 * builds the layout once. actionPerformed applies the fields to the number on OK, and the Run
 * button toggles start and stop. start sets the initial value and spawns a thread executing run,
 * which loops over the steps until the count is reached or stop has set m_bStopped. The static
 * fields carry animation settings from one dialog instance to the next.
 */
package jv.number;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsPanel;
import jv.object.PsViewerIf;
import jv.objectGui.PsMultiLineLabel;
import jv.rsrc.PsJavaView;

//# Important Notice : this is a gui class
/**
* Control panel class which contains simple control elements for a double number.
 */
final class PuDouble_CP extends PsDialog implements Runnable
{
	/** Associated model number with bounds etc.. */
	protected PuDouble		m_number 			= null;
	/** Has the dialog layout been initialized? */
	protected boolean		m_bInitialized 	= false;

	/** Store export options globally. */
	protected Checkbox	m_cGif, m_cPpm, m_cJvx;
	/**
	 * Export format choices are static, so a new dialog starts with the boxes ticked in the last
	 * confirmed one; PPM is ticked by default.
	 */
	protected static boolean	m_bSaveGif   = false;
	protected static boolean	m_bSavePpm   = true;
	protected static boolean	m_bSaveJvx   = false;

	protected TextField m_tMin, m_tMax, m_tLineIncr, m_tPageIncr, m_tAccuracy;
	protected TextField m_tFile, m_tSteps, m_tInitialVal, m_tSliderIncr, m_tInitialStep, m_tCurrStep;
	protected TextField m_tWidth, m_tHeight;
	private static double		m_initVal;
	/**
	 * Zero means no slider increment has been chosen yet; the constructor then takes the number's
	 * line increment. A nonzero value from an earlier dialog is kept.
	 */
	private static double		m_sliderIncr = 0.;
	private static int		m_initStep   = 1;
	private static int		m_numSteps   = 10;
	private static int		m_width		  = 320;
	private static int		m_height	  = 256;
	private static String	m_defName;
	protected Label		m_lCurrFile;
	protected Button	m_bRun;
	protected boolean   m_bStopped = true;

//////////////////////////////////////////////////////////////////////////////
// INITIALIZATION
//////////////////////////////////////////////////////////////////////////////

/**
* Constructor of slider dialog, works for integer or double sliders.
*	@param parent PsUpdateIf object to which the dialog box belongs.
*/
public PuDouble_CP(PuDouble parent)
{
	// The dialog is titled with the number's name and owned by the frame returned by PsConfig.
	super(PsConfig.getFrame(), parent.getName(), true);

	m_number = parent;

	// Store initial value of the animation.
	m_initVal  = m_number.getValue();
	// and first slider increment.
	if (m_sliderIncr == 0.)
		m_sliderIncr = m_number.getLineIncr();

	// The default base name for exported files is the current geometry file name, or "geomAnim" in
	// the working directory if there is none.
	m_defName = PsJavaView.getFullFileName(PsJavaView.FILE_GEOMETRY);
	if (m_defName == null)
		m_defName = PsJavaView.getDirectory(PsJavaView.FILE_WORKING)+"geomAnim";

	// In case of a PuDouble_CP class use this init method.
	// In inherited classes all class local variables are initialized after
	// the constructor and hence this call should be done in those classes at end.
	setInsetSize(10);	

	// getClass compares the runtime class, so every subclass instance skips this call, even if it
	// does not override init.
	if ( getClass() == PuDouble_CP.class )
		init();
}

/**
* Initialization of dialog layout and setting bounds and initial values.
*/
public boolean init(double min, double max, double lineIncr, double pageIncr, double accuracy)
{
	// Returns false on any later call, so the widgets are never added to the dialog twice.
	if (m_bInitialized)
		return false;

	// Only applications get the animation section, so they need the taller dialog; otherwise just
	// the bounds grid is shown.
	int dialogHeight = 250;
	if (PsConfig.isApplication()) {
		dialogHeight = 620;
	}
	setSize(500,dialogHeight);

	Label title = new Label(PsConfig.getMessage(24126)+" "+m_number.getName());
	Panel panel;

	title.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
	add(title);

	panel = new Panel(new GridLayout(4,2));
	add(panel);

	Label lMin = new Label(PsConfig.getMessage(24127), Label.LEFT);
	panel.add(lMin);
	m_tMin = new TextField(String.valueOf(min));
	panel.add(m_tMin);
	
	Label lMax = new Label(PsConfig.getMessage(24128), Label.LEFT);
	panel.add(lMax);
	m_tMax = new TextField(String.valueOf(max));
	panel.add(m_tMax);

	Label lLineIncr = new Label(PsConfig.getMessage(24129), Label.LEFT);
	panel.add(lLineIncr);
	m_tLineIncr = new TextField(String.valueOf(lineIncr));
	panel.add(m_tLineIncr);

	Label lPageIncr = new Label(PsConfig.getMessage(24130), Label.LEFT);
	panel.add(lPageIncr);
	m_tPageIncr = new TextField(String.valueOf(pageIncr));
	panel.add(m_tPageIncr);

	// This field is read back by the OK handler into the number's m_shownAccuracy.
	m_tAccuracy = new TextField(String.valueOf(accuracy));

	// Outside an application the animation widgets stay null, which is why actionPerformed tests
	// m_tFile before reading them.
	if (PsConfig.isApplication()) {	
		PsPanel pLine = new PsPanel();
		pLine.addLine(2);
		add(pLine);

		String notice = PsConfig.getMessage(24362);
		PsMultiLineLabel lNotice = new PsMultiLineLabel(notice);
		add(lNotice);

		panel = new Panel(new GridLayout(10,2));
		add(panel);

		Label animTitle = new Label(PsConfig.getMessage(24329));
		animTitle.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		panel.add(animTitle);

		Panel pCheck = new Panel(new GridLayout(1,3));
		m_cGif = new Checkbox("GIF", m_bSaveGif);
		pCheck.add(m_cGif);
		m_cPpm = new Checkbox("PPM", m_bSavePpm);
		pCheck.add(m_cPpm);
		m_cJvx = new Checkbox("JVX", m_bSaveJvx);
		pCheck.add(m_cJvx);
		panel.add(pCheck);

		Label lFile = new Label(PsConfig.getMessage(24325), Label.LEFT);
		panel.add(lFile);
		m_tFile = new TextField(m_defName);
		m_tFile.addActionListener(this);
		panel.add(m_tFile);

		Label lInitVal = new Label(PsConfig.getMessage(24363), Label.LEFT);
		panel.add(lInitVal);
		m_tInitialVal = new TextField(String.valueOf(m_initVal));
		panel.add(m_tInitialVal);

		Label lSliderIncr = new Label(PsConfig.getMessage(24364), Label.LEFT);
		panel.add(lSliderIncr);
		m_tSliderIncr = new TextField(String.valueOf(m_sliderIncr));
		panel.add(m_tSliderIncr);

		Label lInitStep = new Label(PsConfig.getMessage(24326), Label.LEFT);
		panel.add(lInitStep);
		m_tInitialStep= new TextField(String.valueOf(m_initStep));
		m_tInitialStep.addActionListener(this);
		panel.add(m_tInitialStep);

		Label lSteps = new Label(PsConfig.getMessage(24327), Label.LEFT);
		panel.add(lSteps);
		m_tSteps = new TextField(String.valueOf(m_numSteps));
		panel.add(m_tSteps);

		Label lCurrStep = new Label(PsConfig.getMessage(24328), Label.LEFT);
		panel.add(lCurrStep);
		m_tCurrStep = new TextField("-");
		panel.add(m_tCurrStep);

		Label lWidth = new Label(PsConfig.getMessage(24256), Label.LEFT);
		panel.add(lWidth);
		m_tWidth = new TextField(String.valueOf(m_width));
		panel.add(m_tWidth);

		Label lHeight = new Label(PsConfig.getMessage(24255), Label.LEFT);
		panel.add(lHeight);
		m_tHeight = new TextField(String.valueOf(m_height));
		panel.add(m_tHeight);

		m_bRun = new Button(PsConfig.getMessage(24329));
		m_bRun.addActionListener(this);
		panel.add(m_bRun);

		// Previews the file pattern base.step.*; pressing Enter in the file or initial step field
		// refreshes it.
		m_lCurrFile = new Label(m_defName+"."+String.valueOf(m_initStep)+".*",Label.LEFT);
		panel.add(m_lCurrFile);
	}

	add(getBottomButtons(BUTTON_OK | BUTTON_CANCEL), "South");

	m_bInitialized = true;
	return true;
}

/**
* Interface method for ActionListener, used for ok and cancel actions.
*/
public void actionPerformed(ActionEvent event)
{
	Object source  = event.getSource();
	// If any field fails to parse, the handler warns and returns without calling
	// super.actionPerformed.
	if (source == m_bOk) {
		try {
			double min =	   new Double(m_tMin.getText()).doubleValue();
			double max =    (new Double(m_tMax.getText())).doubleValue();
			double lineIncr=(new Double(m_tLineIncr.getText())).doubleValue();
			double pageIncr=(new Double(m_tPageIncr.getText())).doubleValue();

			// Normalises like PuDouble.setBounds: min=5, max=1, lineIncr=10, pageIncr=10 becomes
			// min=1, max=5, lineIncr=0.04, pageIncr=0.4.
			if (max<min)
			{
				double tmp = min;
				min = max;
				max = tmp;
			}
			if (lineIncr>=max-min)
				lineIncr = (max-min)/100.;
			if (pageIncr>=max-min)
				pageIncr = (max-min)/10.;

			// The accuracy is stored before setBounds, which re-applies the clamped value to the
			// number.
			m_number.m_shownAccuracy = (new Double(m_tAccuracy.getText())).doubleValue();
			m_number.setBounds(min, max, lineIncr, pageIncr);

			// Animation settings are copied into the statics only when the application layout
			// exists.
			if (m_tFile != null) {
				m_defName      = m_tFile.getText();	 
				m_initVal      = (new Double(m_tInitialVal.getText())).doubleValue();
				m_sliderIncr   = (new Double(m_tSliderIncr.getText())).doubleValue();
				m_initStep	   = Integer.parseInt(m_tInitialStep.getText());
				m_numSteps	   = Integer.parseInt(m_tSteps.getText());
				m_width		   = Integer.parseInt(m_tWidth.getText());
				m_height	   = Integer.parseInt(m_tHeight.getText());
				m_bSaveGif	   = m_cGif.getState();
				m_bSavePpm	   = m_cPpm.getState();
				m_bSaveJvx	   = m_cJvx.getState();
			}
		} catch (NumberFormatException e) {
			PsDebug.warning("error parsing number, ex = "+e.toString());
			return;
		}

	} else if (source == m_bRun) {

		// Run toggles the animation and returns early, so super.actionPerformed never sees this
		// button.
		if (m_bIsRunning)
			stop();
		else
			start();

		return;
	} else if (m_tFile != null && (source==m_tFile || source==m_tInitialStep)) {

		m_lCurrFile.setText(m_tFile.getText()+"."+
							m_tInitialStep.getText()+".*");
	}

	super.actionPerformed(event);
}

//////////////////////////////////////////////////////////////////////////////
// RUNNING FUNCTIONS
//////////////////////////////////////////////////////////////////////////////

protected boolean m_bIsRunning = false;
protected Thread  m_thread;
/**
 * Holds the Run button's colour from before start turned it red, so stop can restore it.
 */
protected Color   m_backCol = null;
/**
* Start the animated variation.
*/
public void start()
{
	// start refuses while a run thread is alive: m_bIsRunning stays true until run exits, even
	// after stop has set m_bStopped.
	if (!m_bStopped || m_bIsRunning)
		return;
	// At least one export format must be ticked, otherwise each step would write nothing.
	if (!(m_cGif.getState() || m_cPpm.getState() || m_cJvx.getState())) {
		PsDebug.warning("no export format selected");
		return;
	}
	// Set inital value.
	m_number.setValue((new Double(m_tInitialVal.getText())).doubleValue());
	m_number.update(m_number);
	// and get slider increment.
	m_sliderIncr   = (new Double(m_tSliderIncr.getText())).doubleValue();
	m_initStep	   = Integer.parseInt(m_tInitialStep.getText());

	m_bStopped = false;
	// While running, the button turns red with a new label, and OK and Cancel are disabled so the
	// bounds cannot be changed mid-run.
	m_backCol = m_bRun.getBackground();
	m_bRun.setBackground(Color.red);
	m_bRun.setLabel(PsConfig.getMessage(24004));
	m_bOk.setEnabled(false);
	m_bCancel.setEnabled(false);

	// The new thread executes this object's run method.
	m_thread = new Thread(this, "JavaView Animator");
	m_thread.start();
}

/**
* Stop the animated variation.
*/
public void stop()
{
	m_bStopped = true;
	m_bRun.setBackground(m_backCol);
	m_bRun.setLabel(PsConfig.getMessage(24329));
	m_bOk.setEnabled(true);
	m_bCancel.setEnabled(true);
}

/**
* Run method.
*/
public void run()
{
	// Marks the thread busy before its first sleep; an interrupted sleep is ignored.
	m_bIsRunning = true;
	// Wait until the initial value set by start() is done.
	try { Thread.sleep(5000); }
	catch (InterruptedException e) {}

	// Get dialog info.
	String future_name = m_tFile.getText();

	try {
		m_initStep	   = Integer.parseInt(m_tInitialStep.getText());
		m_numSteps	   = Integer.parseInt(m_tSteps.getText());
		m_width		   = Integer.parseInt(m_tWidth.getText());
		m_height	   = Integer.parseInt(m_tHeight.getText());
	} catch (NumberFormatException e) {
		PsDebug.warning("error parsing number, ex = "+e.toString());
		m_bIsRunning = false;
		stop();
		return;
	}

	String cnt, fileName, firstVal = null;
	// val numbers the files starting at the initial step, and animVal accumulates the increment
	// from the number's current value.
	int val = m_initStep;
	double currVal = m_number.getValue(), animVal=currVal;
	PsViewerIf viewer = PsConfig.getViewer();

	for (int i=0; i<m_numSteps; i++) {
		// Pad the step counter to four digits.
		cnt = String.valueOf(val);
		// Pads to four digits: 7 gives "0007", 42 gives "0042"; from 1000 upward the number is
		// used unpadded.
		if (val < 10)
			cnt = "000"+cnt;
		else if (val < 100)
			cnt = "00"+cnt;
		else if (val < 1000)
			cnt = "0"+cnt;
		// The first counter is kept so the geometry file name can be set to the first exported
		// file when the run ends.
		if (firstVal == null)
			firstVal = cnt;

		// Each ticked format is written under the same counter with its own extension; the PPM and
		// GIF exports wait one second first.
		if (m_cJvx.getState()) {
			fileName = future_name+"."+cnt+".jvx";
			m_tCurrStep.setText(String.valueOf(i+1));
			m_lCurrFile.setText(fileName);
			viewer.export(47, fileName);
		}
		if (m_cPpm.getState()) {
			// Wait 1 sec before exporting.
			try { Thread.sleep(1000); }
			catch (InterruptedException e) {}
			fileName = future_name+"."+cnt+".ppm";
			m_tCurrStep.setText(String.valueOf(i+1));
			m_lCurrFile.setText(fileName);
			viewer.export(63, fileName, m_width, m_height);
		}
		if (m_cGif.getState()) {
			// Wait 1 sec before exporting.
			try { Thread.sleep(1000); }
			catch (InterruptedException e) {}
			fileName = future_name+"."+cnt+".gif";
			m_tCurrStep.setText(String.valueOf(i+1));
			m_lCurrFile.setText(fileName);
			viewer.export(59, fileName, m_width, m_height);
		}

		val++;
		// animVal grows on its own while setValueFromPanel clamps the number: with range [-10,10],
		// value 9.5 and increment 1, step gives 10.5, which is stored as 10.
		animVal += m_sliderIncr;
		m_number.setValueFromPanel(animVal, m_number);
		m_number.update(m_number);
		// Wait until everything is done.
		try { Thread.sleep(5000); }
		catch (InterruptedException e) {}
		// m_bStopped is checked only after a complete step and its five-second wait, so stopping
		// can take several seconds.
		if (m_bStopped)
			break;
	}
	// Remember file name and step for the next run.
	m_defName  = future_name;
	// For example, base "geomAnim" with first counter "0001" yields "geomAnim.0001".
	if (firstVal != null)
		future_name = future_name+"."+String.valueOf(firstVal);

	PsJavaView.setFullFileName(PsJavaView.FILE_GEOMETRY, future_name);

	// The next run continues numbering after the last step, starting from the number's final
	// value.
	m_initStep = val;
	m_tInitialStep.setText(String.valueOf(val));
	m_tInitialVal.setText(String.valueOf(m_number.getValue()));
	m_bIsRunning = false;

	stop();
}

//////////////////////////////////////////////////////////////////////////////
// TOOL FUNCTIONS
//////////////////////////////////////////////////////////////////////////////

/**
* Reset settings to initial input number.
*/
public void reset()
{
	// Re-runs the number's init, which restores its default bounds and value.
	if (m_number != null)
		m_number.init();
}

} // End of class PuDouble_CP
