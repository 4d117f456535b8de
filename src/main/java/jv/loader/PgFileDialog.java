package jv.loader;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import jv.object.PsConfig;
import jv.object.PsDebug;

/**
 * Wrapper for file dialog.
 */
public class PgFileDialog extends FileDialog {
    protected String m_ext=null;


	public PgFileDialog(Frame frame, String title, int mode) {
        super(frame, title, mode);
        setDirectory(PsConfig.getCodeBase());
    }
    
    @Override
	public void setVisible( boolean flag ) {
    	if(!flag)	hide();
    	else		show();
    }

    /**
     * Overwriting FileDialogs show method will set filename to
     * wildcard * in case this filename has not been initialized yet
     */
    @Override
	public void show() {
        if(getFile()==null) {
            if(m_ext!=null) {
                super.setFile("*."+m_ext);
            } else {
                super.setFile("*.*");
            }
        }
        super.show();
    }

    /**
     * Check whether dialog contains valid file name and directory.
     */
    public boolean isFileSelected() {
        return !(getDirectory()==null || getFile()==null);
    }

    /**
     * Get file name together with directory path.
     */
    public String getFullFileName() {
        String file;
        String dir;
        file=getFile();
        if(file==null) return null;
        dir=getDirectory();
        if(dir==null) return null;
        String fullName=dir+file;
        return fullName.trim();
    }

    /**
     * Set extension for file dialog file name.
     */
    public void setExtension(String ext) {
        m_ext=ext;
    }

    /**
     * Open file whose name is given in dialog.
     */
    public File openFile() {
        File file;
        if(getDirectory()!=null && getFile()!=null) {
            try {
                if(PsConfig.isApplication()) {
                    file=new File(getDirectory()+getFile());
                } else {
                    file=new File(getFile());
                }
                return file;
            } catch(Exception e){
                PsDebug.warning("could not open file = "+getFile()
                    +" in directory = "+getDirectory()
                );
            }
        } else {
            PsDebug.warning("missing dir or file name");
        }
        return null;
    }

}
