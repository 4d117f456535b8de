package tests;

import jv.number.PuInteger;
import jv.project.PjProject;

public class PjSlider extends PjProject {
private static final long serialVersionUID = 1L;

public PuInteger m_rotate;
private MyApplication mainApp;
	
	/**
	 * The constructor creates an slider object and initializes it.
	 */
	
	public PjSlider (MyApplication a){
		super("Rotate");
		mainApp = a;
	    m_rotate = new PuInteger("Rotate",this);
		init();
	}

	public void init ()	{
		// The slider runs from 0 to 360 and is passed on as degrees.
		m_rotate.setDefBounds(0,360,1,10);
		m_rotate.setDefValue(0);
		m_rotate.init();
	}
	
	/*
	 * Callback from the slider m_rotate.
	 */
	
	public boolean update (Object event) {
		// Returns true only for events from this slider.
		if (event == this.m_rotate){
			this.solve();
			return true;
		}
		else {
			return false;
		}
	}

	public void solve(){
		//Gehe zu MyApplication
		mainApp.rotateGeom(m_rotate.getValue());
	}
}
