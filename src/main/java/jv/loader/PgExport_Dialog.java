/*
 * Shows an editable text area holding a text buffer and, when OK is pressed, saves its contents to
 * a file chosen in a save dialog. init builds the layout and runs once from the constructor, and
 * setText and getText move text in and out of the area. The name, extension and directory fields
 * preset the save dialog and are updated from the user's choice, so a later export starts where
 * the last one saved.
 */
package jv.loader;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsPanel;
import jv.object.PsUtil;

/**
 * Dialog window for edit and store of a text buffer.
 *
 * @see java.lang.String
 */
public final class PgExport_Dialog extends PsDialog {

    // Visual elements.
    /**
     * Buffer to be used for edit.
     */
    protected TextArea m_output;
    /**
     * Where to store file
     */
    protected String   m_dir;
    /**
     * Extension to be used for file name
     */
    protected String   m_ext = "txt";
    /**
     * Name of file to be used as default
     */
    protected String   m_fileName = "javaview";
    /**
     * Size of window
     */
    protected int[]     m_exportBounds = new int[] { 10, 10, 400, 400 };

    public PgExport_Dialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        // remove key-listener since we want this dialog to
        // receive keyboard events !
        if(PsConfig.getViewer()!=null)
            removeKeyListener(PsConfig.getViewer());
        init();
    }

    @Override
    public void init() {
        super.init();
        setFont(PsConfig.getFont(PsConfig.FONT_FIXED));
        setLayout(new BorderLayout(5,5));

        // create visual elements
        if(!PsConfig.isApplication()) {
            // Outside an application, a read-only message panel is placed above the text area.
            PsPanel pMessage=new PsPanel();
            pMessage.setBorderType(PsPanel.BORDER_LINE);
            pMessage.addTitle(PsConfig.getMessage(24107)+":");
            TextArea tMessage=new TextArea(PsConfig.getMessage(28002),6,65,TextArea.SCROLLBARS_VERTICAL_ONLY);
            tMessage.setEditable(false);
            pMessage.add(tMessage);
            add(pMessage,"North");
        }

        // Fetch buffer for edit.
        m_output = new TextArea(40, 80);
        m_output.setEditable(true);
        add(m_output, "Center");

        // Standard bottom row.
        Panel fill = getBottomButtons(BUTTON_OK|BUTTON_CANCEL);
        fill.setFont(PsConfig.getFont(PsConfig.FONT_TEXT));
        add(fill, "South");

        // Size the window.
        setLocation(m_exportBounds[0], m_exportBounds[1]);
        // Position and size come from m_exportBounds, by default 400 by 400 at (10, 10).
        setSize(m_exportBounds[2], m_exportBounds[3]);
        validate();
    }

    /**
     * Retrieve name for storage.
     */
    public String getFilename() {
        return m_fileName;
    }

    /**
     * Set name for file store.
     */
    public void setFilename(String fileName) {
        m_fileName=fileName;
    }

    /**
     * Retrieve directory for storage.
     */
    public String getDirectory() {
        return m_dir;
    }

    /**
     * Set directory for file store.
     */
    public void setDirectory(String dir) {
        m_dir=dir;
    }

    /**
     * Set extension for file name.
     */
    public void setFilenameExtension(String extension) {
        m_ext=extension;
    }

    /**
     * Set contents of text buffer.
     */
    public void setText(String txt) {
        m_output.setText(txt);
    }

    /**
     * Fetch contents of text buffer.
     */
    public String getText() {
        if(m_output==null)
            return null;
        return m_output.getText();
    }

    /**
     * Callback for clicking the Export or Close button.
     */
    @Override
	public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        // Any other source, such as Cancel, goes straight to the superclass handler.
        if (source == m_bOk) {
            FileDialog fd = new PgFileDialog(PsConfig.getFrame(), getTitle(), FileDialog.SAVE);
            // The proposed file name is m_fileName plus m_ext, falling back to .txt when the
            // extension is null; with the defaults it is javaview.txt.
            if(m_ext!=null) {
                fd.setFile(m_fileName+"."+m_ext);
            } else {
                fd.setFile(m_fileName+".txt");
            }
            if(m_dir!=null) {
                fd.setDirectory(m_dir);
            } else {
                // Without a stored directory the save dialog starts in PsConfig.getCodeBase().
                fd.setDirectory(PsConfig.getCodeBase());
            }
            fd.setVisible(true);
            // A cancelled save dialog leaves directory or file null; the method then returns
            // before the superclass handler sees the event.
            if(fd.getDirectory()==null || fd.getFile()==null) {
                PsDebug.warning("missing dir or file name");
                return;
            }
            m_dir=fd.getDirectory();
            // The chosen directory and name are kept for the next export, the directory with a
            // separator guaranteed and the name without its last extension; example: mesh.byu is
            // kept as mesh.
            m_dir=PsUtil.assureFileSeparator(m_dir,true);
            m_fileName=fd.getFile();
            int dotPos=m_fileName.lastIndexOf('.');
            if(dotPos>=0)
                m_fileName=m_fileName.substring(0,dotPos);
            File out=null;
            if(PsConfig.isApplication()) {
                try {
                    out=new File(fd.getDirectory()+fd.getFile());
                } catch(NullPointerException e){
                    PsDebug.warning("could not open file = "+fd.getFile()
                        +" in directory = "+fd.getDirectory()
                    );
                    return;
                }
            } else {
                 try {
                     out=new File(fd.getDirectory()+fd.getFile());
                 } catch(NullPointerException e){
                     PsDebug.warning("could not open file = "+fd.getFile());
                     return;
                 }
            }
            try {
                FileWriter fw=new FileWriter(out);
                // PrintWriter does not throw on write errors, so checkError flushes and reports
                // them, and they are rethrown as an IOException to reach the warning below.
                PrintWriter pw=new PrintWriter(new BufferedWriter(fw),true);
                pw.println(getText());
                if(pw.checkError()) {
                    pw.close();
                    throw new IOException("error while writing file");
                }
                pw.close();
            } catch (IOException ie){
                PsDebug.warning("could not open file\n"
                    + "\t File Name = " + fd.getFile() + "\n"
                    + "\t Exception = " + ie.toString()
                );
                return;
            }
        }
        // A successful write, like any other button, ends with the superclass handler.
        super.actionPerformed(event);
    }

}
