/*
 * Lets the user resize a JFrame by dragging within eight pixels of any edge or corner. mouseMoved
 * maps the pointer position to a resize cursor and stores its type in cursor, and that same value
 * later selects which edge moves. mousePressed starts a drag only when that cursor is not the
 * default, recording the screen press point and the frame bounds. mouseDragged derives new bounds
 * from the total offset since the press, and mouseReleased ends the drag. Nothing is heard until
 * register() has attached the listener.
 */
package app.valrevo.ihm.component;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JFrame;

public class WindowResizer implements MouseListener, MouseMotionListener {

    /**
     * Thickness of the sensitive band in pixels; twice this value, 16, is also the smallest width
     * and height a drag can leave.
     */
    private static final int BORDER = 8; // épaisseur zone sensible

    private final JFrame frame;

    /**
     * While true, moves and enter/exit events leave the cursor alone, so the edge chosen at the
     * press stays fixed for the whole drag.
     */
    private boolean resizing = false;
    private int cursor = Cursor.DEFAULT_CURSOR;

    // screen-based drag
    private Point dragStartScreen;
    /**
     * Screen coordinates stay valid whichever registered component fires the event, and while west
     * or north drags move the frame itself.
     */
    private Rectangle dragStartBounds;

    public WindowResizer(JFrame frame) {
        this.frame = frame;
    }

    /* ===================== REGISTER ===================== */

    public void register() {
        // Mouse events reach the component under the pointer, so the root pane and content pane
        // covering the frame need the listener too.
        frame.addMouseListener(this);
        frame.addMouseMotionListener(this);

        frame.getRootPane().addMouseListener(this);
        frame.getRootPane().addMouseMotionListener(this);

        frame.getContentPane().addMouseListener(this);
        frame.getContentPane().addMouseMotionListener(this);
    }

    /* ===================== MOUSE MOVED ===================== */

    @Override
    public void mouseMoved(MouseEvent e) {

        if (resizing)
            return;

        // This point is frame-relative and the same for any of the three sources. With width 800,
        // left means x from 0 to 7 and right means x from 793 to 799.
        int x = e.getXOnScreen() - frame.getX();
        int y = e.getYOnScreen() - frame.getY();

        int w = frame.getWidth();
        int h = frame.getHeight();

        int newCursor = Cursor.DEFAULT_CURSOR;

        boolean left = x < BORDER;
        boolean right = x > w - BORDER;
        boolean top = y < BORDER;
        boolean bottom = y > h - BORDER;

        // Corners are tested first, so a point inside two bands gets the diagonal cursor.
        if (top && left)
            newCursor = Cursor.NW_RESIZE_CURSOR;
        else if (top && right)
            newCursor = Cursor.NE_RESIZE_CURSOR;
        else if (bottom && left)
            newCursor = Cursor.SW_RESIZE_CURSOR;
        else if (bottom && right)
            newCursor = Cursor.SE_RESIZE_CURSOR;
        else if (left)
            newCursor = Cursor.W_RESIZE_CURSOR;
        else if (right)
            newCursor = Cursor.E_RESIZE_CURSOR;
        else if (top)
            newCursor = Cursor.N_RESIZE_CURSOR;
        else if (bottom)
            newCursor = Cursor.S_RESIZE_CURSOR;

        if (newCursor != cursor) {
            cursor = newCursor;
            frame.setCursor(Cursor.getPredefinedCursor(cursor));
        }
    }

    /* ===================== ENTER / EXIT ===================== */

    @Override
    public void mouseEntered(MouseEvent e) {
        if (!resizing && cursor != Cursor.DEFAULT_CURSOR) {
            cursor = Cursor.DEFAULT_CURSOR;
            frame.setCursor(Cursor.getDefaultCursor());
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Moving between the registered components also fires this; the next mouseMoved sets the
        // cursor again.
        if (!resizing) {
            cursor = Cursor.DEFAULT_CURSOR;
            frame.setCursor(Cursor.getDefaultCursor());
        }
    }

    /* ===================== MOUSE PRESS ===================== */

    @Override
    public void mousePressed(MouseEvent e) {

        // A press away from the edges sets no drag state.
        if (cursor == Cursor.DEFAULT_CURSOR)
            return;

        resizing = true;

        dragStartScreen = e.getLocationOnScreen();
        dragStartBounds = frame.getBounds();
    }

    /* ===================== MOUSE DRAG ===================== */

    @Override
    public void mouseDragged(MouseEvent e) {

        if (!resizing)
            return;

        Point dragCurrent = e.getLocationOnScreen();

        int dx = dragCurrent.x - dragStartScreen.x;
        int dy = dragCurrent.y - dragStartScreen.y;

        // Bounds are rebuilt on each event from the start bounds and the total offset, so clamping
        // in one event never carries into the next.
        Rectangle newBounds = new Rectangle(dragStartBounds);

        // West and north drags move the origin by the offset and shrink the size by the same
        // amount, which keeps the opposite edge fixed. For example, start x 100, width 600 and dx
        // -50 give x 50 and width 650, so the right edge stays at 700.
        switch (cursor) {

            case Cursor.E_RESIZE_CURSOR ->
                newBounds.width += dx;

            case Cursor.S_RESIZE_CURSOR ->
                newBounds.height += dy;

            case Cursor.W_RESIZE_CURSOR -> {
                newBounds.x += dx;
                newBounds.width -= dx;
            }

            case Cursor.N_RESIZE_CURSOR -> {
                newBounds.y += dy;
                newBounds.height -= dy;
            }

            case Cursor.SE_RESIZE_CURSOR -> {
                newBounds.width += dx;
                newBounds.height += dy;
            }

            case Cursor.SW_RESIZE_CURSOR -> {
                newBounds.x += dx;
                newBounds.width -= dx;
                newBounds.height += dy;
            }

            case Cursor.NE_RESIZE_CURSOR -> {
                newBounds.y += dy;
                newBounds.width += dx;
                newBounds.height -= dy;
            }

            case Cursor.NW_RESIZE_CURSOR -> {
                newBounds.x += dx;
                newBounds.y += dy;
                newBounds.width -= dx;
                newBounds.height -= dy;
            }
        }

        // Bord tiré au-delà du bord opposé : la taille s'arrête au minimum et le bord opposé reste en place
        newBounds.width = Math.max(newBounds.width, 2 * BORDER);
        newBounds.height = Math.max(newBounds.height, 2 * BORDER);
        // Only west and north drags change the origin, which is then recomputed from the fixed far
        // edge. For example, width 600 dragged west by +590 becomes 10, is clamped to 16, and x
        // becomes 100 + 600 - 16 = 684.
        if (newBounds.x != dragStartBounds.x)
            newBounds.x = dragStartBounds.x + dragStartBounds.width - newBounds.width;
        if (newBounds.y != dragStartBounds.y)
            newBounds.y = dragStartBounds.y + dragStartBounds.height - newBounds.height;

        frame.setBounds(newBounds);
    }

    /* ===================== MOUSE RELEASE ===================== */

    @Override
    public void mouseReleased(MouseEvent e) {
        // This runs even when no resize started, and it always returns to the default cursor.
        resizing = false;
        cursor = Cursor.DEFAULT_CURSOR;
        frame.setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public void mouseClicked(MouseEvent e) {}
}
