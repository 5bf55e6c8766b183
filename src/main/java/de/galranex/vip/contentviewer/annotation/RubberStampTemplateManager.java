/*
 * Keeps rubber stamp templates in one Hashtable, keyed by ID or by name depending on which add
 * method is used, plus a stored active template string.
 */
package de.galranex.vip.contentviewer.annotation;

import java.util.Enumeration;
import java.util.Hashtable;

public class RubberStampTemplateManager {
  Hashtable templateHash = new Hashtable();
  int appletkey = 0;
  String activeTemplate = "";

  public RubberStampTemplateManager(int key) {
    appletkey = key;
  }

  public void addTemplateByID(RubberStampTemplate rst) {
    String key = rst.getID();
    // Both add methods share the table, so a template whose key matches an existing one replaces
    // it. A null key makes Hashtable throw NullPointerException.
    templateHash.put(key, rst);
  }

  public void addTemplateByName(RubberStampTemplate rst) {
    String key = rst.getName();
    templateHash.put(key, rst);
  }

  public RubberStampTemplate getTemplate(String key) {
    return ( (RubberStampTemplate) templateHash.get(key));
  }

  public String[] getTemplateNames() {
    String[] s = new String[templateHash.size()];
    Enumeration e = templateHash.keys();
    int i = 0;
    while (e.hasMoreElements()) {
      s[i] = (String) e.nextElement();
      i++;
    }
    return s;
  }

  public String getActiveTemplate() {
    return activeTemplate;
  }

  public void setActiveTemplate(String s) {
    activeTemplate = s;
  }
}
