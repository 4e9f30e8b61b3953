/*
 * Draws a replacement title bar for an undecorated frame, with the icon and title on the left and
 * minimize, maximize and close buttons on the right. Mouse listeners on the bar and its two labels
 * move the frame when dragged and toggle maximize on a double click. Frame listeners reset the
 * window's rounded outline on every resize, show or state change. Colors and button icons come
 * from ThemeManager and are read again in updateColors, and the bar registers itself with
 * ThemeManager. Each button fades its hover background with a short Swing timer.
 */
package app.valrevo.ihm.component;

import app.valrevo.ihm.util.I18n;
import app.valrevo.ihm.util.ThemeManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class CustomTitleBar extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JFrame frame;
    /**
     * Press point in frame coordinates. A null value means no drag is in progress.
     */
    private Point mouseDownFrameCoords;
    /**
     * Also used as the button height, so the buttons fill the bar vertically.
     */
    private final int height = 36;
    /**
     * Arc width and arc height of the rounded outline, in pixels.
     */
    private final int cornerRadius = 12;

    private final JButton btnMin;
    private final JButton btnMax;
    private final JButton btnClose;
    private final JLabel lblTitle;
    private final JLabel lblIcon;

    public CustomTitleBar(JFrame frame) {
        this.frame = frame;
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(0, height));
        setOpaque(true);

        // Left: icon + title
        JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 6));
        left.setOpaque(false);
        lblIcon = new JLabel();
        // Falls back to the PNG resource when the SVG cannot be loaded.
        lblIcon.setIcon(SvgIconLoader.loadIcon("/icons/valrevo_icon.svg", 20, 20, "/valrevo.png"));
        lblTitle = new JLabel(I18n.t("titre"));
        lblTitle.setFont(lblTitle.getFont().deriveFont(Font.BOLD, 13f));
        lblTitle.setVerticalAlignment(SwingConstants.CENTER);
        left.add(lblIcon);
        left.add(lblTitle);

        // Right: group with three buttons
        JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        right.setOpaque(false);

        // create buttons with styles (hover etc.)
        btnMin = createIconButton("minimize", "–");
        btnMax = createIconButton("maximize", "□");
        btnClose = createIconButton("close", "X");

        btnMin.addActionListener(e -> frame.setState(JFrame.ICONIFIED));
        btnMax.addActionListener(e -> toggleMaximizeRestore());
        // Sends a closing event instead of disposing directly, so the frame's default close
        // operation and its window listeners decide what happens.
        btnClose.addActionListener(e -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));

        right.add(btnMin);
        right.add(btnMax);
        right.add(btnClose);

        add(left, BorderLayout.WEST);
        add(right, BorderLayout.EAST);

        // drag window by title bar
        MouseAdapter drag = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    // The press is converted from whichever registered component received it,
                    // panel or label, so the stored offset is always relative to the frame.
                    mouseDownFrameCoords = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), frame); // point dans la fenêtre
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (mouseDownFrameCoords == null) return; // pas en dragging

                // Si la fenêtre est maximisée, on n’autorise PAS le drag
                if ((frame.getExtendedState() & (JFrame.MAXIMIZED_BOTH | JFrame.MAXIMIZED_HORIZ | JFrame.MAXIMIZED_VERT)) != 0) {
                    return;
                }

                // Keeps the pressed point under the cursor. With the press at 100,10 in the frame
                // and the cursor at 600,300 on screen, the frame moves to 500,290.
                int x = e.getXOnScreen() - mouseDownFrameCoords.x;
                int y = e.getYOnScreen() - mouseDownFrameCoords.y;

                frame.setLocation(x, y);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                mouseDownFrameCoords = null; // reset à chaque relâchement
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
                    toggleMaximizeRestore();
                }
            }
        };

        // The buttons are not registered with this listener, so pressing them never starts a drag
        // or a double-click toggle.
        addMouseListener(drag);
        addMouseMotionListener(drag);
        lblTitle.addMouseListener(drag);
        lblTitle.addMouseMotionListener(drag);
        lblIcon.addMouseListener(drag);
        lblIcon.addMouseMotionListener(drag);

        // corner + palette init
        updateColors();

        // ensure the frame has rounded outer corners: set shape each resize
        frame.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                applyWindowShape();
            }

            @Override
            public void componentShown(ComponentEvent e) {
                applyWindowShape();
            }
        });

        // gérer state changes (maximized/restored)
        frame.addWindowStateListener(e -> {
            applyWindowShape();
        });

        // enregistrer pour notifications de thème
        try {
            ThemeManager.registerComponent(this);
        } catch (Exception ex) {
            // ignore si l'enregistrement échoue
        }
    }

    private void toggleMaximizeRestore() {
        // MAXIMIZED_BOTH combines the horizontal and vertical bits, so any maximize bit counts and
        // a partly maximized frame is restored to normal.
        if ((frame.getExtendedState() & JFrame.MAXIMIZED_BOTH) != 0) {
            frame.setExtendedState(JFrame.NORMAL);
        } else {
            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        }
        // after state change, re-apply shape once
        SwingUtilities.invokeLater(this::applyWindowShape);
    }

    /** Apply outer window shape according to maximized state */
    public void applyWindowShape() {
        // Returns early until the frame is displayable, that is, until it has been shown or
        // packed.
        if (!frame.isDisplayable()) return;

        boolean maximized = (frame.getExtendedState() & JFrame.MAXIMIZED_BOTH) != 0;
        // A maximized frame gets no outline, so it fills the screen without cut corners.
        if (maximized) {
            // remove any custom shape -> perfectly rectangular window
            frame.setShape(null);
        } else {
            int w = frame.getWidth();
            int h = frame.getHeight();
            try {
                // Size is clamped to at least 1 so that a zero-sized frame still gets a valid
                // shape. UnsupportedOperationException is thrown where the platform cannot shape
                // windows.
                frame.setShape(new RoundRectangle2D.Double(0, 0, Math.max(1, w), Math.max(1, h), cornerRadius, cornerRadius));
            } catch (UnsupportedOperationException ex) {
                // si setShape n'est pas supporté, on n'applique pas
            }
        }
    }

    /** Met à jour les couleurs selon ThemeManager */
    public void updateColors() {
        // Colors are read fresh on each call, so a theme switch appears only after this method
        // runs again.
        Color bg = ThemeManager.getColor("title.background");
        Color fg = ThemeManager.getColor("title.foreground");

        setBackground(bg);
        setForeground(fg);
        lblTitle.setForeground(fg);

        // mettre à jour les icônes (au cas où le thème a changé)
        reloadIconsForTheme();
        repaint();
    }

    /** Creates an icon-only button with hover effect and icon from SVG (fallback to text) */
    private JButton createIconButton(String name, String fallbackText) {
        JButton b = new JButton();
        b.setFocusable(false);
        b.setBorder(BorderFactory.createEmptyBorder());
        // Transparent at rest so the bar's background shows through. The hover timer switches
        // opacity on.
        b.setOpaque(false);
        b.setContentAreaFilled(false);
        b.setPreferredSize(new Dimension(44, height));
        // disable tooltip
        b.setToolTipText(null);

        // load icon (dark/light depending on theme)
        String prefix = ThemeManager.isDark() ? "/icons/dark/" : "/icons/light/";
        Icon icon = SvgIconLoader.loadIcon(prefix + name + ".svg", 16, 16, null);
        if (icon != null) {
            b.setIcon(icon);
        } else {
            // Text is used only when the SVG is missing or fails, because no raster fallback is
            // given for buttons.
            b.setText(fallbackText);
            b.setFont(b.getFont().deriveFont(Font.BOLD, 12f));
        }

        // hover effect using timer
        b.addMouseListener(new MouseAdapter() {
            // Per-button fade state kept in this listener. A new fade starts from the current
            // alpha, so leaving during a fade-in reverses it smoothly.
            Timer hoverTimer;
            float alpha = 0f;

            @Override
            public void mouseEntered(MouseEvent e) {
                startHoverTimer(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                startHoverTimer(false);
            }

            private void startHoverTimer(boolean fadeIn) {
                // The old timer is stopped first, so two timers never change alpha at the same
                // time.
                if (hoverTimer != null && hoverTimer.isRunning()) hoverTimer.stop();
                hoverTimer = new Timer(10, null);
                hoverTimer.addActionListener(ev -> {
                    if (fadeIn) {
                        // Steps of 0.12 every 10 ms: starting from 0, alpha reaches 0.96 after
                        // eight ticks and is clamped to 1 on the ninth, about 90 ms in total.
                        alpha += 0.12f;
                        if (alpha >= 1f) { alpha = 1f; hoverTimer.stop(); }
                    } else {
                        alpha -= 0.12f;
                        if (alpha <= 0f) { alpha = 0f; hoverTimer.stop(); }
                    }
                    // Colors are read on every tick, so the fade follows the current theme.
                    Color bg = ThemeManager.getColor("title.background");
                    Color hover = ThemeManager.getColor("title.hover");
                    Color blended = blend(bg, hover, alpha);
                    b.setBackground(blended);
                    // Opaque only while some hover color remains, so at alpha 0 the button is
                    // transparent again.
                    b.setOpaque(alpha > 0f);
                    b.repaint();
                });
                hoverTimer.start();
            }
        });

        return b;
    }

    private void reloadIconsForTheme() {
        String prefix = ThemeManager.isDark() ? "/icons/dark/" : "/icons/light/";
        // A null result clears the button's icon. Any fallback text set at creation stays.
        btnMin.setIcon(SvgIconLoader.loadIcon(prefix + "minimize.svg", 16, 16, null));
        btnMax.setIcon(SvgIconLoader.loadIcon(prefix + "maximize.svg", 16, 16, null));
        btnClose.setIcon(SvgIconLoader.loadIcon(prefix + "close.svg", 16, 16, null));
    }

    // blend two colors with alpha factor (t in [0..1])
    private static Color blend(Color c1, Color c2, float t) {
        // Linear mix of each channel, including alpha, with t clamped to 0..1. Red 200 and 100 at
        // t 0.5 gives 150, and the int cast drops any fraction.
        t = Math.max(0f, Math.min(1f, t));
        int r = (int) (c1.getRed() * (1 - t) + c2.getRed() * t);
        int g = (int) (c1.getGreen() * (1 - t) + c2.getGreen() * t);
        int b = (int) (c1.getBlue() * (1 - t) + c2.getBlue() * t);
        int a = (int) (c1.getAlpha() * (1 - t) + c2.getAlpha() * t);
        return new Color(r, g, b, a);
    }
}
