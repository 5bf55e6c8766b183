/*
 * Wraps the JTextArea passed as widget in a scroll pane, colors it from the graphic's foreground
 * and background channels, sets its font and sizes the pane from the rectangle before adding the
 * pane to the container. Most methods forward to the text area or to the pane. The public
 * setBounds and setSize are no-ops, so setAnnBounds is the one way to move or resize the pane.
 */
package Snow;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SwingEdithWnd extends JScrollPane implements EdithWindow {
    
    public JTextArea jta;
    
    public SwingEdithWnd(Container container, SANN_RECT rect, ANN_GRAPHIC_STRUCT graphic, Font font, int horizontalScrollbarVisible, Object widget)
    {
        // widget must be a JTextArea, or the cast throws ClassCastException; it becomes the
        // viewport's view.
        super( (JTextArea)widget );

        jta = (JTextArea)widget;

		jta.setEditable(true);
		jta.setForeground(new Color(graphic.fred,graphic.fgreen,graphic.fblue));
		jta.setBackground(new Color(graphic.bred,graphic.bgreen,graphic.bblue));
		jta.setFont(font);
		setBounds( rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
		// Width and height come from the edges, so left 10 and right 110 give width 100.
		setPreferredSize(new Dimension(rect.right - rect.left, rect.bottom - rect.top));
		container.add(this);
		if (container instanceof JLayeredPane)
			((JLayeredPane)container).moveToBack(jta);
    }
    public void spaint(Graphics graphics )
    {
        paint(graphics);
    }
    public void sshow()
    {
        show();
    }
    public void ssetFont(Font font)
    {
        jta.setFont(font);
    }
    public Rectangle sgetBounds() { return jta.getBounds(); }
    public void srepaint() { repaint(); }
    public void shide() { hide(); }
    public void append(String string){ jta.append( string); }
    /**
     * Removes the given scroll pane from this pane's parent.
     */
    public void sremove(Object object){  getParent().remove((JScrollPane)object); }
    public String getText() { return jta.getText(); }
    public void annpaint(Graphics graphics){ super.paint(graphics); }
    // bounds are only changed through setAnnBounds
    public void setBounds(int x,int y,int width,int height){}
    public void setSize(int width,int height){}
    /**
     * Calls JScrollPane's setBounds directly, past the no-op override, and always returns 0.
     */
    public int setAnnBounds(int x,int y,int width,int height){ super.setBounds(x, y, width, height); return 0;}
    public void selectAll(){jta.selectAll(); }
    public void requestFocus(){jta.requestFocus(); }
}
