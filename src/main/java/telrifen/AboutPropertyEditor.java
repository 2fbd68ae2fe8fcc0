/*
 * Supplies the JavaBeans property editor for a bean's About property. The text form is a fixed
 * product string, and the custom editor is a read-only HTML pane that is built again on every
 * call. A license check runs first, and its status decides whether the pane shows an evaluation
 * notice or a 40-character license id.
 */
package telrifen;

import $core$telrifen$50$1074.EvalNotice;
import $core$telrifen$50$1074.LicenseBase;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import javax.swing.JEditorPane;

public class AboutPropertyEditor  extends PropertyEditorSupport   {
  public static final String VERSION = "5.0.0.1077";

  public JEditorPane pane;
  public boolean supportsCustomEditor() {
    return true;
  }
  public String getAsText() {
    return "IP*Works! ZIP V5 Java Edition - www.vendor.example";
  }
  /**
   * The new pane is also stored in the public pane field. status starts at -1, so any exception in
   * the license block leaves the evaluation text selected.
   */
  public Component getCustomEditor() {
    int status = -1;
    byte bytes[] = new byte[0];
    try {

bytes = EncodedDataHolder.getEncodedBytes();
byte[] key = new byte [17];
EvalNotice.fillKey(key);

// Only a zero result selects the licensed branch below. The empty catch swallows any exception
// from this block, and status then keeps its current value.
status = LicenseBase.verify(bytes, key, 0);
// replace NUL bytes so the license id prints as text
for (int i = 0; i < 40; i++){ if(bytes[i] == '\0') bytes[i]=' '; }
    } catch (Exception e) {}
    pane = new javax.swing.JEditorPane();
    // The placeholder is replaced by the final setText. The content type is set before that call
    // so the assembled string is parsed as HTML rather than shown as plain text.
    pane.setText("jEditorPane1");
    pane.setContentType("text/html");
    String S = "";
    S = "<TABLE BORDER=0 WIDTH=500>"+
      "<TR>";
    S+="<TD WIDTH=140 VALIGN=TOP>"+    "<IMG SRC=\"http://www.vendor.example/img/jabout.gif\" WIDTH=110 HEIGHT=32 ALIGN=BOTTOM BORDER=0>";

    S+="<TD VALIGN=TOP COLSPAN=2>"+
    "<FONT FACE=sans-serif SIZE=-1><B>IP*Works! ZIP Java Edition Version 5.0 [Build 1077]</B><BR>"+
    "Copyright &copy; 2001 Example Vendor Inc. - All rights reserved.";
    S+="<TR>";
    S+="<TD COLSPAN=3>";
    S+="<HR ALIGN=CENTER SIZE=1 NOSHADE>";
    if (0!=status) {
      S+="<FONT FACE=sans-serif SIZE=-1>"+
      "This application uses an evaluation version of IP*Works! ZIP Java Edition. You may use it for development purposes "+
      "as specified in the Licensing Agreement. A deployment license is required for distributing any applications that use "+
      "these components.<BR><BR>";
        S+="<FONT FACE=sans-serif SIZE=-1>"+
        "To obtain a deployment license, please contact any of the following:";
    } else {

      // The first 40 bytes, with NULs already turned into spaces, are decoded with the platform
      // default charset and cut to 40 characters.
      S+="<FONT FACE=sans-serif SIZE=-1>"+
      "The license id for this software is: "+(new String(bytes)).substring(0,40)+".";
        S+= "<BR>"+"<BR>";
      S+="<FONT FACE=sans-serif SIZE=-1>"+
        "If you have any problems, questions, comments, please contact:";
    }
    S+="<TR>";

    S+="<TD COLSPAN=3>";

    S+="<CENTER><TABLE BORDER=0 WIDTH=90%>";
    S+="<TR>";

    S+="<TD WIDTH=60%><FONT FACE=sans-serif SIZE=-1><B>Example Vendor Inc.</B>";
    S+="<TD><FONT FACE=sans-serif SIZE=-1>";
    S+="<A HREF=\"http://www.vendor.example/?jbuilder\">www.vendor.example</A>";
    S+="<TR>";

    S+="<TD WIDTH=60% VALIGN=TOP><FONT FACE=sans-serif SIZE=-1>"+
      "P.O. Box 1234";
    S+="<BR>Sampletown, ST 00000";
    S+="<BR>U.S.A.";
    S+="<TD VALIGN=TOP><FONT FACE=sans-serif SIZE=-1>"+
      "sales@vendor.example</TABLE></CENTER>";
    S+="<TR>";
    S+= "<TD COLSPAN=3>";
    S+="<HR ALIGN=CENTER SIZE=1 NOSHADE><FONT FACE=sans-serif SIZE=-1>";
    // The closing distribution note appears only in the evaluation case; the licensed view ends
    // after the rule.
    if (0!=status) {
      S+= "For distribution rules, please read carefully the terms of the Product Licensing Agreement.  Thank you for using our tools!";
    }
    S+="</TABLE>";
    pane.setEditable(false);
    pane.setText(S);
    // The fixed 520x365 size is a little wider than the 500-pixel outer table.
    pane.setSize(520, 365);
    return pane;
  }

}
