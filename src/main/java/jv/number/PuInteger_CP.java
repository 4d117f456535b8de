/*
 * A dialog for editing the minimum, maximum, line increment and page increment of a PuInteger,
 * and, when running as an application, for exporting an animation. The OK button parses the four
 * bound fields, corrects them and passes them to the number. The Run button starts a background
 * thread that steps the number's value and writes numbered files through the viewer after each
 * step. Animation settings are kept in static fields, so they carry over to the next dialog opened
 * for any integer.
 */
package jv.number;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Frame;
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

/**
 * Runs as a modal dialog, and as the Runnable of its own export thread.
 */
final class PuInteger_CP extends PsDialog implements Runnable {

	// Parameter fields:
	protected PuInteger m_number;
	/**
	 * Set once the components exist, so a second init call does not add them again.
	 */
	protected boolean 	m_bInitialized	= false;
	protected Checkbox	m_cGif;
	protected Checkbox	m_cPpm;
	protected Checkbox	m_cJvx;
	/**
	 * Static, so the chosen export formats carry over to every later dialog.
	 */
	protected static boolean	m_bSaveGif 	= false;
	protected static boolean	m_bSavePpm 	= true;
	protected static boolean	m_bSaveJvx 	= false;
	protected TextField	m_tMin;
	protected TextField	m_tMax;
	protected TextField	m_tLineIncr;
	protected TextField	m_tPageIncr;

	protected TextField	m_tFile;
	protected TextField	m_tSteps;
	protected TextField	m_tInitialVal;
	protected TextField	m_tSliderIncr;
	protected TextField	m_tInitialStep;
	protected TextField	m_tCurrStep;
	protected TextField	m_tWidth;
	protected TextField	m_tHeight;
	/**
	 * Static animation settings, shared by all instances and rewritten by OK and by each run.
	 */
	private static int 	m_initVal = 0;
	private static int 	m_sliderIncr = 0;
	private static int 	m_initStep = 1;
	private static int 	m_numSteps = 10;
	private static int 	m_width = 320;
	private static int 	m_height = 256;
	private static String m_defName;
	protected Label 	m_lCurrFile;
	protected Button 	m_bRun;
	/**
	 * Starts true, so the first start() is allowed to run; the export loop reads it after every
	 * step to decide whether to break.
	 */
	protected boolean 	m_bStopped = true;


	// Constructor
	public PuInteger_CP(PuInteger parent) {
		super(new Frame(), parent.getName(), true);
		m_number = parent;
		m_initVal = m_number.getValue();
		// The slider increment comes from the number only while it is still 0, so a value typed in
		// an earlier dialog is kept.
		if(m_sliderIncr == 0.)		
			m_sliderIncr = m_number.getLineIncr();
		// The default base name is the current geometry file name, or "geomAnim" in the working
		// directory when there is none.
		m_defName = PsJavaView.getFullFileName(PsJavaView.FILE_GEOMETRY);
		if(m_defName == null)
			m_defName = PsJavaView.getDirectory(PsJavaView.FILE_WORKING)+"geomAnim";
		setInsetSize(10);
		// Only the exact class calls init() here; a subclass constructor must do it itself.
		if(getClass() == PuInteger_CP.class)
			init();
	}
	
	
	public boolean init(int min, int max, int lineIncr, int pageIncr) {
		// Returns false on a repeated call and leaves the existing components alone.
		if (m_bInitialized)
			return false;
			
		// Set dialog size.
		int dialogHeight = 250;
		// The taller size leaves room for the animation section, which is only added for an
		// application.
		if(PsConfig.isApplication())
			dialogHeight = 620;
		setSize(500, dialogHeight);

		// Create all components and their panel and add them to current panel.
		Label title = new Label(PsConfig.getMessage(24126)+" "+m_number.getName());
		title.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		add(title);
		Panel panel = new Panel(new GridLayout(4, 2));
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
		
		// Outside an application the animation fields stay null, which is why actionPerformed
		// tests m_tFile before reading them.
		if(PsConfig.isApplication()) {

			// Separation line.
			PsPanel pLine = new PsPanel();
			pLine.addLine(2);
			this.add(pLine);
			String notice = PsConfig.getMessage(24362);
			PsMultiLineLabel lNotice = new PsMultiLineLabel(notice);
			this.add(lNotice);
	
			panel = new Panel(new GridLayout(10, 2));
			add(panel);
			
			title = new Label(PsConfig.getMessage(24329));
			title.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
			panel.add(title);
			Panel pCheck = new Panel(new GridLayout(1, 3));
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
			m_tInitialStep = new TextField(String.valueOf(m_initStep));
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
			
			// Shows the pattern of the files to be written: base name, the first counter, then any
			// extension.
			m_lCurrFile = new Label(m_defName+"."+m_initStep+".*", Label.LEFT);
			panel.add(m_lCurrFile);
	
		}

		// Create row with Ok, Cancel.
		add(getBottomButtons(BUTTON_OK | BUTTON_CANCEL), "South");
		m_bInitialized = true;
		return true;
	}

	/////////////////////////////////////////////////////////////
	// Interactivity methods
	/////////////////////////////////////////////////////////////

	// Listen to the dialog's buttons.
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();	
		if (source == m_bOk) {
			try {
				// Read data on all active TextField's.
				int min = Integer.parseInt(m_tMin.getText());
				int max = Integer.parseInt(m_tMax.getText());
				int lineIncr  = Integer.parseInt(m_tLineIncr.getText());
				int pageIncr  = Integer.parseInt(m_tPageIncr.getText());
	
				// Check sanity of input.
				if (max < min) {
					int tmp = min;
					min = max;
					max = tmp;
				}
				// Increments that do not fit inside the range are replaced. For example, min 0,
				// max 500 and lineIncr 600 give max(5,1) = 5, and pageIncr 600 gives 50. When min
				// equals max, both become 1.
				if (lineIncr >= (max-min))
					lineIncr = Math.max((int) ((max-min)/100.), 1);
				if (pageIncr >= (max-min))
					pageIncr = Math.max((int) ((max-min)/10.), 1);
	
				m_number.setBounds(min, max, lineIncr, pageIncr);
				
				if(m_tFile != null) {
					m_defName	= m_tFile.getText();
					m_initVal	= Integer.parseInt(m_tInitialVal.getText());
					m_sliderIncr= Integer.parseInt(m_tSliderIncr.getText());
					m_initStep	= Integer.parseInt(m_tInitialStep.getText());
					m_numSteps	= Integer.parseInt(m_tSteps.getText());
					m_width		= Integer.parseInt(m_tWidth.getText());
					m_height	= Integer.parseInt(m_tHeight.getText());
					m_bSaveGif 	= m_cGif.getState();
					m_bSavePpm 	= m_cPpm.getState();
					m_bSaveJvx 	= m_cJvx.getState();
				}
			} catch (NumberFormatException e) {
				// A parse error returns before the superclass handler runs, so the dialog stays
				// open. Bounds already passed to setBounds remain set if the failing field is one
				// of the animation fields.
				PsDebug.warning("error parsing number, ex = "+e.toString());
				return;
			}
		} else if (source == m_bRun) {
			// The toggle checks m_bIsRunning, which only the worker thread sets and clears, not
			// m_bStopped.
			if(m_bIsRunning)
				stop();
			else
				start();
			return;
		}
		else if(m_tFile != null && (source == m_tFile || source == m_tInitialStep)) {
			// Pressing Enter in the file or first-step field refreshes the file-pattern label.
			m_lCurrFile.setText(m_tFile.getText()+"."+m_tInitialStep.getText()+".*");
			
		}
		// Cancel, and OK after a successful parse, are handled by the PsDialog base class.
		super.actionPerformed(event);
	}


	/////////////////////////////////////////////////////////////
	// Control methods
	/////////////////////////////////////////////////////////////

	protected boolean	m_bIsRunning = false;
	protected Thread 	m_thread;
	/**
	 * Holds the Run button's colour while it is red, so stop() can restore it.
	 */
	protected Color		m_backCol = null;

	public void start() {
		// Refuses to start while a previous thread is still running, even after stop() has been
		// requested.
		if (!m_bStopped || m_bIsRunning)
			return;
		if(!m_cGif.getState() &&
		   !m_cPpm.getState() &&
		   !m_cJvx.getState() )	{
			PsDebug.warning("no export format selected");
			return;
		}
	
		// Sets the number to the start value.
		m_number.setValue(Integer.parseInt(m_tInitialVal.getText()));
		m_number.update(m_number);
		
		m_sliderIncr= Integer.parseInt(m_tSliderIncr.getText());
		m_initStep	= Integer.parseInt(m_tInitialStep.getText());
		// Cleared before the thread starts, so the loop does not break after its first step.
		m_bStopped 	= false;		
		m_backCol  	= m_bRun.getBackground();
		m_bRun.setBackground(Color.red);
		m_bRun.setLabel(PsConfig.getMessage(24004));
		// OK and Cancel stay disabled during a run and are enabled again by stop().
		m_bOk.setEnabled(false);
		m_bCancel.setEnabled(false);
		m_thread 	= new Thread(this, "JavaView Animator");
		m_thread.start();
	}

	/**
	 * Only raises the flag and resets the buttons; the thread finishes its current step and checks
	 * the flag after its final pause. run() calls stop() itself to restore the UI.
	 */
	public void stop() {
		m_bStopped = true;
		m_bRun.setBackground(m_backCol);
		m_bRun.setLabel(PsConfig.getMessage(24329));
		m_bOk.setEnabled(true);
		m_bCancel.setEnabled(true);
	}
		
	public void run() {
		m_bIsRunning 	= true;
		// Wait until the initial value set by start() is done.
		try{Thread.sleep(5000);}catch(InterruptedException e){}
		String baseName = m_tFile.getText();
		try {
			// If a field cannot be parsed, nothing is exported and the UI is reset through stop().
			m_initStep 		= Integer.parseInt(m_tInitialStep.getText());
			m_numSteps 		= Integer.parseInt(m_tSteps.getText());
			m_width			= Integer.parseInt(m_tWidth.getText());
			m_height		= Integer.parseInt(m_tHeight.getText());
		} catch (NumberFormatException e) {
			PsDebug.warning("error parsing number, ex = "+e.toString());
			m_bIsRunning = false;
			stop();
			return;
		}
		PsViewerIf viewer = PsConfig.getViewer();
		// Uses the slider increment parsed in start(), not the field's current text.
		int lineIncr= m_sliderIncr;
		int currVal = m_number.getValue();
		// animVal advances the number by the slider increment typed in the field. val is only the
		// counter used in file names, and it starts at m_initStep.
		int animVal = currVal;
		int val = m_initStep;
		String firstVal = null;
		for(int i = 0; i < m_numSteps; i++) {
			
			// Construct file name of current time step for all file types.
			String cnt = String.valueOf(val);
			// Pads the counter to four digits: 7 becomes "0007" and 42 becomes "0042". Values of
			// 1000 or more are used unchanged.
			if(val < 10)
				cnt = "000"+cnt;
			else if(val < 100)
				cnt = "00"+cnt;
			else if(val < 1000)
				cnt = "0"+cnt;
			// Keeps the padded counter of the first step, which is used to build the geometry file
			// name after the loop.
			if(firstVal == null)
				firstVal = cnt;
				
			// Generate JavaView file.
			if(m_cJvx.getState()) {
				String fileName = baseName+"."+cnt+".jvx";
				m_tCurrStep.setText(String.valueOf(i+1));
				m_lCurrFile.setText(fileName);	
					
				viewer.export(47, fileName);
			}
			// Generate PPM image file.
			if(m_cPpm.getState()) {
				// Each image export is preceded by a one-second pause.
				try{Thread.sleep(1000);}catch(InterruptedException e){}
				String fileName = baseName+"."+cnt+".ppm";
				m_tCurrStep.setText(String.valueOf(i+1));
				m_lCurrFile.setText(fileName);	
				viewer.export(63, fileName, m_width, m_height);
			}
			// Generate GIF image file.
			if(m_cGif.getState()) {
				try{Thread.sleep(1000);}catch(InterruptedException e){}
				String fileName = baseName+"."+cnt+".gif";
				m_tCurrStep.setText(String.valueOf(i+1));
				m_lCurrFile.setText(fileName);	
				viewer.export(59, fileName, m_width, m_height);
			}
			val++;
			// With a start value of 3 and an increment of 2, the files for steps 1, 2 and 3 are
			// written while the number is set to 3, 5 and 7.
			animVal += lineIncr;
			m_number.setValueFromPanel(animVal, m_number);
			m_number.update(m_number);
			// The stop flag is only checked after this pause, so a stop takes effect at the end of
			// the current step.
			try{Thread.sleep(5000);}catch(InterruptedException e){}
			if(m_bStopped)
				break;
		}
		// Stored in the static field, so the next dialog opens with this base name.
		m_defName = baseName;
		if(firstVal != null) {
			// The geometry file name becomes, for example, "anim.0001" when the run began at
			// counter 1.
			baseName = baseName+"."+firstVal;
		}
		PsJavaView.setFullFileName(PsJavaView.FILE_GEOMETRY, baseName);

		// Numbering continues where this run ended: ten steps from 1 leave the counter at 11.
		m_initStep = val;
		m_tInitialStep.setText(String.valueOf(val));
		// The next run starts from the number's current value, continuing this animation.
		m_tInitialVal .setText(String.valueOf(m_number.getValue()));
		// Cleared before stop(), so Run can start a new thread straight away.
		m_bIsRunning = false;	
		stop();
		return;
	}


	/////////////////////////////////////////////////////////////
	// Update methods
	/////////////////////////////////////////////////////////////

	// Reset to initial value.
	public void reset() {
		// Puts the associated number back into its initial state, if a number is set.
		if (m_number != null)
			m_number.init();
	}
}
