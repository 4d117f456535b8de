package uebung7;

import jv.geom.PgPolygon;
import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.object.PsDebug;
import jv.project.PjProject;
import jv.vecmath.PdVector;

/**
 * Project that subdivides a closed polygon again and again with an adjustable seven-entry mask.
 */
public class MySubdivisionProject extends PjProject
{
	// attributes
	PgPolygon m_initial_polygon = new PgPolygon(3);
	PgPolygon m_subdivided_polygon;
	protected PuInteger m_n_iterations;
	protected int m_mask_length;
	protected int m_mask_center;
	protected PuDouble[] m_a_mask;
	protected boolean m_bSkipVertices;
	protected PuDouble m_mask_normalization;

	public MySubdivisionProject()
	{
		super("MyProject");
    
		// The initial polygon that will be subdivided
		m_initial_polygon.setName("INITIAL POLYGON");
		// The initial polygon is the closed unit square with four vertices.
		m_initial_polygon.setNumVertices(4);
		m_initial_polygon.setClosed(true);
		m_initial_polygon.setVertex(0, new PdVector(0.0,0.0,0.0));
		m_initial_polygon.setVertex(1, new PdVector(1.0,0.0,0.0));
		m_initial_polygon.setVertex(2, new PdVector(1.0,1.0,0.0));
		m_initial_polygon.setVertex(3, new PdVector(0.0,1.0,0.0));
    
		// The subdivided polygon is created
		m_subdivided_polygon = new PgPolygon(3);
		m_subdivided_polygon.setName("SUBDIVIDED POLYGON");
		m_subdivided_polygon.setNumVertices(0);
		m_subdivided_polygon.setClosed(true);
    
		// The parameter for the number of iterations is created
		m_n_iterations = new PuInteger("Iterations",this);
    
		// The subdivision mask is created
		m_mask_length = 7;
		m_a_mask = new PuDouble[m_mask_length];
		// With a length of 7 the center is index 3, so the sliders are labelled a[-3] to a[3].
		m_mask_center = m_mask_length / 2;
		for(int i = 0;i<m_mask_length;i++) {
			m_a_mask[i] = new PuDouble("a["+(i-m_mask_center)+"]",null);
		}   
		// Correct normalization of the subdivision mask
		m_mask_normalization = new PuDouble("Normalization", this);

		// Option to skip every second vertex
		m_bSkipVertices = false;
              
		// call init
		init();
	}
  
	/** Initialization of parameters including bounds and default values */
	public void init()
	{
		super.init();
    
		// Set n_ iterations
		m_n_iterations.setDefBounds(1, 10, 1, 5);
		// The default of 10 iterations turns the 4 square vertices into 4·2^10 = 4096 points.
		m_n_iterations.setDefValue(10);
		m_n_iterations.init();
    
		// Set the subdivision mask
		for(int i = 0;i<m_mask_length;i++) {
			m_a_mask[i].setDefBounds(-10.0, 10.0, 0.1, 1.0);
			m_a_mask[i].setDefValue(0.0);
			m_a_mask[i].init();
		}
		// With only the center entry set to 1, even points copy the old vertices and odd points
		// are edge midpoints. The shape is unchanged, and the vertex count doubles.
		m_a_mask[m_mask_center].setValue(1.0);
    
		// Set the normaltization
		m_mask_normalization.setDefBounds(0.1,50,0.1,1.0);
		m_mask_normalization.setDefValue(1.0);
		m_mask_normalization.init();
	}

	/** Reset the subdivided polygon */
	public void resetSubdivisionPolygon()
	{
		m_subdivided_polygon.setNumVertices(0);
		// The display is used directly, so the project must already be in a viewer.
		m_display.update(m_subdivided_polygon);        
	}
  
	/** Add polygons to project, initialize and select the original one */
	public void start()
	{
		addGeometry(m_initial_polygon);
		addGeometry(m_subdivided_polygon);
		selectGeometry(m_initial_polygon);
		super.start();
	}

	/** Update method of PsUpdateIf interface. */
	public boolean update(Object event)
	{
		// Parameter changes are consumed here, so the polygon changes only through subdivide or
		// reset.
		if(event == m_n_iterations) return true;
		if(event == m_mask_normalization) return true;
		boolean mask_entry_has_changed = false;
		for(int i = 0;i<m_mask_length;i++) {
			if(event == m_a_mask[i]) mask_entry_has_changed = true;
		}
		if(mask_entry_has_changed) return true;
		else return super.update(event);    
	}

	/** Returns the length of the mask */
	public int getMaskLength()
	{
		return m_mask_length;
	}

	/** The subdivision procedure using the given mask */
	public void subdivide()
	{
		// Reset subdivision polygon
		m_subdivided_polygon.setNumVertices(0);
            
		PdVector[] new_points;
		int i;

		new_points = new PdVector[m_initial_polygon.getNumVertices()];
      
		double[] mask = new double[m_mask_length];
      
		// we construct from the values of the Parameter a new array which contains the subdivision mask 
		for(i=0;i<m_mask_length;i++)
			mask[i] = m_a_mask[i].getValue();

		// Add initial points                                 
		for(i=0; i < m_initial_polygon.getNumVertices();i++)
			new_points[i] = PdVector.copyNew(m_initial_polygon.getVertex(i));

		// Subdivision process => the system is solved for n_iterations steps
		for(i = 0; i < m_n_iterations.getValue(); i++) {
			// Each pass reads the previous points and writes into a new array of twice the length.
			// The polygon therefore doubles every iteration.
			PdVector[] old_points = new PdVector[new_points.length];
			for(int j = 0; j < old_points.length; j++) old_points[j] = PdVector.copyNew(new_points[j]);
			new_points =  new PdVector[2*old_points.length];
			subdivide(old_points,new_points,mask);
		}
      
		// Set the result to the new polygon and update the display
		m_subdivided_polygon.setNumVertices(new_points.length);
		m_subdivided_polygon.setVertices(new_points);
		m_display.update(m_subdivided_polygon);
	}

	/** This is the internal routine for computing the new points out of the old ones and a given mask.*/
	private void subdivide(PdVector[] old_points, PdVector[] new_points, double[] mask)
	{
		// Even indices 2i hold refined old vertices. Odd indices 2i+1 hold new points between
		// vertex i and vertex i+1.
		if (new_points.length != 2 * old_points.length)
		{
			PsDebug.warning("New vertex array is of wrong size.");
			return;
		}

		int n = old_points.length;

		// Indices wrap around modulo n, because the polygon is closed. Adding n before % keeps i-1
		// and i-2 from going negative.
		for (int i = 0; i < old_points.length; i++)
		{
			// When skipping, old vertices are copied unchanged, so the curve passes through them.
			if(m_bSkipVertices) {
				// With skipping:
				new_points[2*i] = PdVector.copyNew(old_points[i]);
			} else {
				// Without skipping:      
				if (new_points[2*i] == null){
					new_points[2*i] = new PdVector(3);
				}
				new_points[2*i].setConstant(0);
        
				// Each coefficient combines neighbouring mask entries with halves of the outer
				// ones. Under the default mask the even point gets weight 1 on old_points[i] only.
				new_points[2*i].add(0.5 * mask[0],old_points[(i-2+n)%n]);
				new_points[2*i].add(0.5 * mask[0] + mask[1] + 0.5 * mask[2],old_points[(i-1+n)%n]);
				new_points[2*i].add(0.5 * mask[2] + mask[3] + 0.5 * mask[4],old_points[i]);
				new_points[2*i].add(0.5 * mask[4] + mask[5] + 0.5 * mask[6],old_points[(i+1)%n]);
				new_points[2*i].add(0.5 * mask[6],old_points[(i+2)%n]);
        
				// Dividing by the normalization scales the combination. Under the default mask and
				// a normalization of 1 nothing changes.
				new_points[2*i].multScalar(1/ m_mask_normalization.getValue());
			}
			// Standard part
			if (new_points[2*i+1] == null) new_points[2*i+1] = new PdVector(3);
			new_points[2*i+1].setConstant(0);        
			// Under the default mask only old_points[i] and old_points[i+1] get nonzero weight,
			// 0.5 each, which gives the midpoint.
			new_points[2*i+1].add(mask[0] + 0.5*mask[1],old_points[(i-1+n)%n]);
			new_points[2*i+1].add(0.5*mask[1] + mask[2] + 0.5*mask[3],old_points[i]);
			new_points[2*i+1].add(0.5*mask[3] + mask[4] + 0.5*mask[5],old_points[(i+1)%n]);
			new_points[2*i+1].add(0.5*mask[5] + mask[6],old_points[(i+2)%n]);
			new_points[2*i+1].multScalar(1/ m_mask_normalization.getValue());
		}
	}
  
	/** Enables or disables the option to skip every second vertex of the subdivided points*/
	public void useSkipVertices(boolean skip)
	{
		m_bSkipVertices = skip;
	}
}
