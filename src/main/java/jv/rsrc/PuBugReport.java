/*
 * Builds a plain-text bug report form and hands it to the system mail handler as a mailto URI.
 * sendEmail fills in the reporter, the current date, the version, the OS and the Java runtime,
 * escapes the body, and then calls sendMail. sendMail joins the recipient and any optional fields
 * into the URI query and launches it with rundll32 url.dll,FileProtocolHandler through
 * Runtime.exec.
 */
package jv.rsrc;

import java.io.IOException;
import java.util.Calendar;

import jv.number.PuString;
import jv.object.PsConfig;

/**
 * Class with utility methods to report a bug.
 */
public class PuBugReport {

    /**
     * Send Bugreport-Email.
     */
    public static void sendEmail() {
        String to = PsConfig.getEmail();
        // cc and bcc stay null, so sendMail leaves both out of the URI.
        String cc = null;
        String bcc = null;
        String subject = "Bugreport: ";
        StringBuffer body = new StringBuffer();
        body.append("JavaView Bugreport\n"
                +"1. Fill out the following form\n"
                +"2. Save current scene as JVX+JVD and PPM preview,\n"
                +"   and attached those files to this e-mail. (optionally)\n"
                +"\n\n");

        String name = "";
        // The first author's first and last name become the reporter name; without author info
        // the field stays empty.
        PsAuthorInfo authorInfo = PsJavaView.getAuthorInfo();
        if(authorInfo != null && authorInfo.getNumAuthors() > 0) 
            name = authorInfo.getInfo(0, PsAuthorInfo.FIRST_NAME)+" "+authorInfo.getInfo(0, PsAuthorInfo.LAST_NAME);
        body.append("Title       : \n");
        body.append("Found by    : "+name+"\n");
        body.append("Assigned to : Support (or name someone)\n");
        Calendar c = Calendar.getInstance();

        // Calendar.MONTH counts from zero, hence the +1 so the first month prints as 1; nothing is
        // zero-padded, so month 3 day 7 appears as -3-7.
        String dateStr = String.valueOf(c.get(c.YEAR))
                +"-"+String.valueOf(c.get(c.MONTH)+1)
                +"-"+String.valueOf(c.get(c.DAY_OF_MONTH));
        body.append("Date(found) : "+dateStr+"\n");
        body.append("Status      : Found\n");
        body.append("Priority    : Normal (High || Normal)\n");
        body.append("Version     : "+PsConfig.getVersion()+"\n");
        body.append("OS          : "+PsConfig.getOSName()+"\n");
        // Prefers the VM vendor and runtime version properties, and falls back to java.vendor and
        // java.version when java.vm.vendor is absent.
        if(PsConfig.getParameter("java.vm.vendor") != null)
            body.append("Java VM     : "+PsConfig.getParameter("java.vm.vendor")
                +" "+PsConfig.getParameter("java.runtime.version")+"\n");
        else
            body.append("Java VM     : "+PsConfig.getParameter("java.vendor")
                +" "+PsConfig.getParameter("java.version")+"\n");
        body.append("Description : \n\n\n");
        // Only the year is filled in; the rest of this line and the next stay placeholders for
        // whoever resolves the report.
        body.append("Date(Solved): "+String.valueOf(c.get(c.YEAR))+"-xx-xx\n");
        body.append("Available in: JavaView x.xx.xxx\n");
        body.append("Solution    : \n");

        String bodyStr = body.toString();
        // Only spaces and line breaks are escaped, as %20 and %0A, so the body fits into the URI
        // query; other characters pass through unchanged.
        bodyStr = PuString.replace(bodyStr, " ", "%20");
        bodyStr = PuString.replace(bodyStr, "\n", "%0A");
        sendMail(to, cc, bcc, subject, bodyStr);
    }

    /**
     * Send Email with the given arguments.
     * Note: only works for Windows systems with default Mailer set up.
     */
    public static void sendMail(String to, String cc, String bcc, 
                                String subject, String body) {
        String str = "";
        if(to != null)
            str = to;
        // bFirst makes the first present field open the query with '?' and each later one join
        // with '&'; e.g. to=a, subject=S, body=B gives a?subject=S&body=B, and null or empty
        // fields are skipped.
        boolean bFirst = true;
        if(cc != null && cc.length() > 0) {
            str = str+(bFirst ? "?" : "&")+"cc="+cc; 
            bFirst = false;
        }
        if(bcc != null && bcc.length() > 0) {
            str = str+(bFirst ? "?" : "&")+"bcc="+bcc; 
            bFirst = false;
        }
        if(subject != null && subject.length() > 0) {
            str = str+(bFirst ? "?" : "&")+"subject="+subject; 
            bFirst = false;
        }
        if(body != null && body.length() > 0) {
            str = str+(bFirst ? "?" : "&")+"body="+body; 
            bFirst = false;
        }

        try {
            // Runtime.exec splits this string on whitespace, which is why the body already carries
            // %20 for its spaces; launch failures are only printed, not passed to the caller.
            Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler "
                    + "Mailto:" + str);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
