package jv.loader;

import java.awt.Color;
import java.io.StreamTokenizer;
import java.util.Vector;
import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;

/**
 * Loads a geometry defined by the Mathematica FullGraphics[] or FullAnimation[]
 * or FullKeyAnimation[] command.
 */
public final class PgMathLoader extends PgAbstractLoader {
    protected int m_dim=0; // the dimension of the Graphics
    protected boolean m_bIsKeyAnimation=false;
    protected Vector m_graphicsVector; // geometries of each graphic
    protected int m_numGraphics=0;
    protected Vector m_displayOptionVector;
    protected PdVector m_boundingBoxMin;
    protected PdVector m_boundingBoxMax;
    protected PdVector m_viewVertical;
    protected Vector m_viewVerticalVector;
    protected Color m_defaultColor;
    protected Vector m_defaultColorVector;
    protected Color m_bndBoxColor;
    protected Vector m_bndBoxColorVector;
    protected PdVector m_boxRatio;
    protected Vector m_boxRatioVector;
    private boolean m_bGrayLevel=false;
    private Vector m_bGrayLevelVector;
    private boolean m_bBlackWhite=false;
    private Vector m_bBlackWhiteVector;
    private boolean m_isGraphicsArray=false;
    private double m_aspectRatio=0.6180339887;

    /**
     * Parses either a list of int vectors or a single int vector into polygonVector
     * and returns the number of vectors read, or 0 on error.
     */

    static private int parseIntPolygonOrList(StreamTokenizer st,
                                               Vector polygonVector) {
        // Returns 0 when the tokenizer throws, but vectors added to polygonVector before the
        // failure stay in it.
        int numPolygons=0;
        try{
            // The first token is taken as the opening brace. The second decides the form: a number
            // starts a single vector, anything else starts a list of vectors.
            st.nextToken();
            st.nextToken();
            if (st.ttype!=StreamTokenizer.TT_NUMBER) {
                // pushBack leaves ttype unchanged, so the loop below starts with the token just
                // read and does not stop at once.
                st.pushBack();
                while (st.ttype!='}'){
                    // parse a list of int vectors
                    polygonVector.addElement(parseIntVector(st));++numPolygons;
                    // Reads the separator after each vector; the list ends when this is the
                    // closing brace.
                    st.nextToken();
                }
            }
            else{
                // a single int vector
                st.pushBack();
                polygonVector.addElement(parseIntVectorNB(st));++numPolygons;
            }
        }catch(Exception e){
            PsDebug.warning("parseIntPolygonOrList throw exception - st.ttype&sval:"+st.ttype+
                               " "+st.sval);
            PsDebug.warning("Exception thrown: "+e+
                               " Line: "+st.lineno());
            numPolygons=0;
        }
        return numPolygons;
    }

    /**
     * Requires m_boundingBoxMin, m_boundingBoxMax and m_viewVertical to be set first.
     * m_viewVertical is scaled in place, which also changes the element held in
     * m_viewVerticalVector.
     */
    private void adjustViewer() {
        PdVector interest=m_displayOption.getCameraInterest(0);
        PdVector position=m_displayOption.getCameraPosition(0);
        PdVector boxSize=PdVector.subNew(m_boundingBoxMax, m_boundingBoxMin);
        m_boxRatio=m_displayOption.getBoxRatio();
        if (m_boxRatio!=null){
            // The sum of the entries is an upper bound, so min becomes the smallest nonzero ratio.
            // For ratio (1,2,4) min is 1, and the position components are divided by 1, 2 and 4.
            double min=m_boxRatio.m_data[0]+ m_boxRatio.m_data[1]+ m_boxRatio.m_data[2];
            for (int i=0;i<3;i++){
                if (m_boxRatio.m_data[i]!=0.0 && m_boxRatio.m_data[i]<min)
                    min=m_boxRatio.m_data[i];
            }
            for (int i=0;i<3;i++)
                if (m_boxRatio.m_data[i]!=0.0)
                    position.m_data[i]/=m_boxRatio.m_data[i]/min;

        }
        final double amax=0.5;
        for (int i=0; i<3; i++) {
            // Scales by the box extent before the enlargement below is applied to that axis.
            m_viewVertical.m_data[i]*=boxSize.m_data[i];
            double f=interest.m_data[i];
            // f=0 gives the box minimum, f=1 the maximum and f=0.5 the center.
            interest.m_data[i]=  // interpolate the interest point within [min,max]
                (1.0-f)*m_boundingBoxMin.m_data[i]+
                f*m_boundingBoxMax.m_data[i];
            // enlarge box size, the more the farther the interest point lies
            // from the center of the box
            boxSize.m_data[i]*=1.0+2.0*Math.abs(0.5-f);
            // A zero extent would later give a zero roll reference or a zero camera distance.
            if (boxSize.m_data[i] == 0.0) {
                // avoid a zero extent of the box
                boxSize.m_data[i]=1.0;
            }
        }
        // Set the field of view
        double rp=(position.length()-amax);
        double fov;
        // At or inside the 0.5 radius, the field of view falls back to 0.5 instead of dividing by
        // a tiny or negative number.
        if (rp<1.0e-10)
            fov=0.5;
        else
            fov=1.0/rp;
        m_displayOption.setCameraFieldOfView(0,fov);
        // Scale the camera position to the size of the box and make it
        // relative to the interest point.
        position.normalize();
        // The camera distance from the interest point equals the diagonal of the enlarged box.
        position.multScalar(boxSize.length());
        position.add(interest);
        PdVector direction=PdVector.subNew(position, interest);
        direction.normalize();
        // Now project (0,0,1) orthogonal to the viewDir
        PdVector jvUpDir=new PdVector(0.0, 0.0, 1.0);
        PdVector upDir=jvUpDir.orthogonalPart(null, direction);
        // The fallback candidates are (0,0,1), (0,1,1), (0,1,2) and finally (0,1,3). The last
        // result is used whether or not it normalizes.
        if (!upDir.normalize()) {
            // the view point direction and the z unit vector are parallel
            jvUpDir.m_data[1]+=1.0;
            upDir=jvUpDir.orthogonalPart(null, direction);
            if (!upDir.normalize()) {
                // the view point direction and (0,1,1) are parallel
                jvUpDir.m_data[2]+=1.0;
                upDir=jvUpDir.orthogonalPart(null, direction);
                if (!upDir.normalize()) {
                    jvUpDir.m_data[2]+=1.0;
                    upDir=jvUpDir.orthogonalPart(null, direction);
                }
            }
        }
        // Roll angle between the up direction and the requested vertical, in degrees
        PdVector wDir=PdVector.crossNew(direction, upDir);
        // The angle is negated and converted from radians to degrees.
        double roll=-PdVector.angleWithOrientation(
                        PdVector.crossNew(direction, m_viewVertical),
                        wDir ,direction)*180.0/Math.PI;
        m_displayOption.setCameraRoll(0,roll);

        // switch lights of type 1 to reference and shading mode 1
        int nol=m_displayOption.getNumLights();
        for (int i=0;i<nol;i++){
            if (m_displayOption.getLightType(i)==1){
                m_displayOption.setLightReference(i,1);
                m_displayOption.setLightShading(i,1);
            }
        }
    }

    /**
     * A single graphic uses entry 0 of every option vector, but merges bounds and dimension over
     * all graphics. Arrays and animations use entry i for each graphic, so every option vector
     * needs m_numGraphics entries.
     */
    private void evaluateOptions() {
        if (!m_isGraphicsArray && !m_bIsAnimation && !m_bIsKeyAnimation) {

            m_displayOption=(PvDisplayOption)m_displayOptionVector.elementAt(0);
            m_viewVertical=(PdVector)m_viewVerticalVector.elementAt(0);
            m_defaultColor=(Color)m_defaultColorVector.elementAt(0);
            m_bndBoxColor=(Color)m_bndBoxColorVector.elementAt(0);
            m_boxRatio=(PdVector)m_boxRatioVector.elementAt(0);
            // Unboxing throws if the stored element is null.
            m_bGrayLevel=(Boolean)m_bGrayLevelVector.elementAt(0);
            m_bBlackWhite=(Boolean)m_bBlackWhiteVector.elementAt(0);
            m_dim=0;

            int totalNumGeom = 0;

            m_animArr=new PgJvxSrc[m_numGraphics][];
            for (int i=0; i<m_numGraphics; i++) {
                m_animArr[i]=(PgJvxSrc[])m_graphicsVector.elementAt(i);
                int numGeometries=m_animArr[i].length;
                totalNumGeom += numGeometries;
                for (int j=0; j<numGeometries; j++) {
                    int dim=m_animArr[i][j].getDimOfVertices();
                    // m_dim is the largest vertex dimension of any geometry.
                    if (dim > m_dim) { m_dim = dim; };
                }
            }

            m_boundingBoxMin=new PdVector(3);
            m_boundingBoxMax=new PdVector(3);

            PdVector[] minBndBoxList = new PdVector[totalNumGeom];
            PdVector[] maxBndBoxList = new PdVector[totalNumGeom];

            int cnt = 0;

            for (int i=0; i<m_numGraphics; i++) {
                int numGeometries=m_animArr[i].length;

                for (int j=0; j<numGeometries; j++) {
                    PdVector[] bndBox = m_animArr[i][j].getBounds();
                    // Geometries without bounds are skipped, so cnt may be less than totalNumGeom.
                    if (bndBox != null) {
                        minBndBoxList[cnt] = bndBox[0];
                        maxBndBoxList[cnt] = bndBox[1];
                        cnt++;
                    }
                }
            }
            if (cnt != 0) { // cnt = 0 => no bounds available
                PdVector.min(m_boundingBoxMin,minBndBoxList,cnt);
                PdVector.max(m_boundingBoxMax,maxBndBoxList,cnt);
            } else {
                // Without any bounds, the default cube [-10,10] is used on each axis.
                m_boundingBoxMin.setConstant(-10.0);
                m_boundingBoxMax.setConstant(10.0);
            }

            boolean bShowBoxRatio = (m_boxRatio != null);
            if(bShowBoxRatio) {
                // ratio of box
                PdVector ratio = new PdVector(3);
                // The y and z ratios are taken relative to the x extent. Bounds x in [0,2] and y
                // in [0,1] with ratio (1,1,1) give a y entry of 2.
                double fac= m_boundingBoxMax.m_data[0] - m_boundingBoxMin.m_data[0];
                ratio.setEntry(0,m_boxRatio.m_data[0]);
                ratio.setEntry(1,m_boxRatio.m_data[1]*fac/
                               (m_boundingBoxMax.m_data[1] - m_boundingBoxMin.m_data[1]));
                ratio.setEntry(2,m_boxRatio.m_data[2]*fac/
                               (m_boundingBoxMax.m_data[2] - m_boundingBoxMin.m_data[2]));
                m_displayOption.setBoxRatio(ratio);
            } else {
                m_displayOption.setBoxRatio(null);
            }
            m_displayOption.setOption(35,
                                      bShowBoxRatio);

            // Only three-dimensional output gets the perspective camera computed by adjustViewer.
            if (m_dim == 3) {
                adjustViewer();
                m_displayOption.setAxesType(2);
                m_displayOption.setOption(3, false);
                m_displayOption.setOption(2, false);
            } else {
                // set parallel projection for one/two dim output
                // and set the interest point to the center of the box
                if (m_aspectRatio!=0.0){
                    PdVector ratio = new PdVector(3);
                    double fac= m_boundingBoxMax.m_data[0] - m_boundingBoxMin.m_data[0];
                    ratio.setEntry(0,1.0);
                    // The displayed height becomes m_aspectRatio times the displayed width. An x
                    // extent of 10 and a y extent of 5 give 0.618*2, about 1.236.
                    ratio.setEntry(1,m_aspectRatio * fac/
                                   (m_boundingBoxMax.m_data[1] - m_boundingBoxMin.m_data[1]));
                    ratio.setEntry(2,1.0);
                    m_displayOption.setBoxRatio(ratio);
                    m_displayOption.setOption(35, true);
                }
                m_displayOption.setCameraProjection(0,
                    1);

                PdVector v=new PdVector(
                    (m_boundingBoxMin.m_data[0]+m_boundingBoxMax.m_data[0])/2.0,
                    (m_boundingBoxMin.m_data[1]+m_boundingBoxMax.m_data[1])/2.0,
                    0.0);
                m_displayOption.setCameraInterest(0,v);
                PdVector boxSize=PdVector.subNew(m_boundingBoxMax, m_boundingBoxMin);
                double max=boxSize.max();
                // The camera sits above the center at a height equal to the largest box extent.
                v=new PdVector(
                    (m_boundingBoxMax.m_data[0]+m_boundingBoxMin.m_data[0])/2.0,
                    (m_boundingBoxMax.m_data[1]+m_boundingBoxMin.m_data[1])/2.0,
                    max);
                m_displayOption.setCameraPosition(0,v);
                m_displayOption.setCameraRoll(0,0.0);
                m_displayOption.setCurrentCamera(1);
                m_displayOption.setCameraFieldOfView(0, 0.0);
                m_displayOption.clearTag(12);
                m_displayOption.setAxesType(3);
                m_displayOption.setOption(3, true);
                m_displayOption.setOption(2, true);
           }

            // Rulers are configured only when the axes type is not -1, with one ruler per
            // dimension.
            if (m_displayOption.getAxesType() != -1) {
                m_displayOption.setNumRulers(m_dim);
                String[] axesLabel=m_displayOption.getAxesLabel();
                for (int i=0;i<m_dim;i++){
                    // set for all axes:
                    if (axesLabel != null && axesLabel.length > i)
                        m_displayOption.setRulerName(i,axesLabel[i]);
                    m_displayOption.setRulerMode(i,
                        0);
                    m_displayOption.showRuler(i,true);
                    // A ruler without a name has its name display switched off.
                    if(m_displayOption.getRulerName(i) == null) {
                        m_displayOption.showRulerName(i,false);
                    }
                    m_displayOption.showRulerNumbers(i,true);
                    m_displayOption.showRulerHashingsNormal(i,false);
                    m_displayOption.showRulerHashingsUp(i,false);
                    m_displayOption.showRulerTicksMajor(i,true);
                    m_displayOption.showRulerTicksMinor(i,true);
                }
            }
            return;
        }

        // Graphics arrays and animations

        int totalNumGeom = 0;
        m_animArr=new PgJvxSrc[m_numGraphics][];
        // Each iteration overwrites the shared fields, so after the loop they hold the values of
        // the last graphic.
        for (int i=0; i<m_numGraphics; i++) {
            m_displayOption=(PvDisplayOption)m_displayOptionVector.elementAt(i);
            m_viewVertical=(PdVector)m_viewVerticalVector.elementAt(i);
            m_defaultColor=(Color)m_defaultColorVector.elementAt(i);
            m_bndBoxColor=(Color)m_bndBoxColorVector.elementAt(i);
            m_boxRatio=(PdVector)m_boxRatioVector.elementAt(i);
            m_bGrayLevel=(Boolean)m_bGrayLevelVector.elementAt(i);
            m_bBlackWhite=(Boolean)m_bBlackWhiteVector.elementAt(i);

            m_animArr[i]=(PgJvxSrc[])m_graphicsVector.elementAt(i);

            int numGeometries=m_animArr[i].length;
            totalNumGeom += numGeometries;
            // Reset per graphic, so each graphic gets its own dimension and bounds.
            m_dim=0;

            for (int j=0; j<numGeometries; j++) {
                int dim=m_animArr[i][j].getDimOfVertices();
                if (dim > m_dim) { m_dim = dim; }
            }

            m_boundingBoxMin=new PdVector(3);
            m_boundingBoxMax=new PdVector(3);

            PdVector[] minBndBoxList = new PdVector[numGeometries];
            PdVector[] maxBndBoxList = new PdVector[numGeometries];

            int cnt = 0;

            for (int j=0; j<numGeometries; j++) {
                PdVector[] bndBox = m_animArr[i][j].getBounds();
                if (bndBox != null) {
                    minBndBoxList[cnt] = bndBox[0];
                    maxBndBoxList[cnt] = bndBox[1];
                    cnt++;
                }
            }
            if (cnt != 0) {
                PdVector.min(m_boundingBoxMin, minBndBoxList,cnt);
                PdVector.max(m_boundingBoxMax, maxBndBoxList,cnt);
            } else {
                m_boundingBoxMin.setConstant(-10.0);
                m_boundingBoxMax.setConstant(10.0);
            }

            if (m_dim == 3) {
                m_viewVertical=(PdVector)m_viewVerticalVector.elementAt(i);
                adjustViewer();
                m_displayOption.setAxesType(2);
            } else {
                m_displayOption.setCameraProjection(0,
                    1);

                PdVector v=new PdVector(
                    (m_boundingBoxMin.m_data[0]+m_boundingBoxMax.m_data[0])/2.0,
                    (m_boundingBoxMin.m_data[1]+m_boundingBoxMax.m_data[1])/2.0,
                    0.0);
                m_displayOption.setCameraInterest(0,v);
                PdVector boxSize=PdVector.subNew(m_boundingBoxMax, m_boundingBoxMin);
                double max=boxSize.max();
                v=new PdVector(
                    (m_boundingBoxMax.m_data[0]+m_boundingBoxMin.m_data[0])/2.0,
                    (m_boundingBoxMax.m_data[1]+m_boundingBoxMin.m_data[1])/2.0,
                    max);
                m_displayOption.setCameraPosition(0,v);
                m_displayOption.setCameraRoll(0,0.0);
                m_displayOption.setCurrentCamera(1);
                m_displayOption.setCameraFieldOfView(0, 0.0);
                m_displayOption.clearTag(12);
                m_displayOption.setAxesType(3);
            }
            // Unlike the single-graphic path, options 3 and 2 are switched off here whatever the
            // dimension.
            m_displayOption.setOption(3, false);
            m_displayOption.setOption(2, false);
            if (m_displayOption.getAxesType() != -1) {
                m_displayOption.setNumRulers(m_dim);
                for (int j=0;j<m_dim;j++){
                    if (m_displayOption.getAxesLabel() != null &&
                        m_displayOption.m_axesLabel.length > j && // set for all axes
                        m_displayOption.getAxesLabel()[j] != null)
                        m_displayOption.setRulerName(j,
                            m_displayOption.getAxesLabel()[j]);
                    m_displayOption.setRulerMode(j,
                        0);
                    m_displayOption.showRuler(j,true);
                    m_displayOption.showRulerNumbers(j,true);
                    m_displayOption.showRulerHashingsNormal(j,false);
                    m_displayOption.showRulerHashingsUp(j,false);
                    m_displayOption.showRulerTicksMajor(j,true);
                    m_displayOption.showRulerTicksMinor(j,true);
                }
            }
        }
    }
}
