package com.quanelix.rastermaster;

import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Holds the information for a link on a page.
 */
@SuppressWarnings("serial")
public class LinkInfo implements Serializable {
     /**
      * Link area on the page plus its target address and page number; these fields are set only by
      * the constructor.
      */
     private Rectangle linkRect;
     private String destURI;
     private int destPage;

     /**
      * Constructor.
      * @param r
      * @param uri
      * @param page
      */
     public LinkInfo(Rectangle r, String uri, int page) {
          // Any argument may be null or any value; nothing is checked.
          destPage = page;
          destURI = uri;
          linkRect = r;
     }

     /**
      * @return Returns the destPage.
      */
     public int getDestPage() {
          return destPage;
     }

     /**
      * @return Returns the destURI.
      */
     public String getDestURI() {
          return destURI;
     }

     /**
      * @return Returns the linkRect.
      */
     public Rectangle getLinkRect() {
          // Returns the stored Rectangle itself, which the caller can change.
          return linkRect;
     }
}
