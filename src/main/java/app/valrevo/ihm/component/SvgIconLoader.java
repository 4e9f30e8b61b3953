package app.valrevo.ihm.component;

import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGException;
import com.kitfox.svg.SVGUniverse;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URI;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Renders a classpath SVG into a fixed-size ARGB bitmap, with an optional raster fallback.
 */
public class SvgIconLoader {
    /**
     * Charge un SVG depuis le classpath et le convertit en Icon
     * @param svgResourcePath ex: "/icons/dark/minimize.svg" (doit commencer par '/')
     * @param width largeur souhaitée en px
     * @param height hauteur souhaitée en px
     * @param fallbackResourcePath optionnel : raster fallback (PNG) si SVG non disponible / erreur
     * @return Icon prêt à l'emploi ou null
     */
    public static Icon loadIcon(String svgResourcePath, int width, int height, String fallbackResourcePath) {
        // The path is resolved from the classpath root because of the leading '/'. A missing
        // resource yields null and goes to the fallback.
        try (InputStream is = SvgIconLoader.class.getResourceAsStream(svgResourcePath)) {
            if (is != null) {
                // A new universe is created for each call, so nothing is cached between calls.
                SVGUniverse u = new SVGUniverse();
                // loadSVG returns a URI you can use to retrieve the diagram
                URI uri = u.loadSVG(is, svgResourcePath);
                SVGDiagram diagram = u.getDiagram(uri);
                // create image
                BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = img.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                // scale to fit: compute diag size
                double sx = (double) width / diagram.getWidth();
                double sy = (double) height / diagram.getHeight();
                double s = Math.min(sx, sy);
                g.scale(s, s);
                diagram.render(g);
                g.dispose();
                return new ImageIcon(img);
            }
        } catch (SVGException | IllegalArgumentException ex) {
            // loading failed -> fallback
        } catch (Throwable t) {
            // any other issue -> fallback
        }

        // fallback to PNG if provided
        if (fallbackResourcePath != null) {
            try {
                Image img = Toolkit.getDefaultToolkit().getImage(SvgIconLoader.class.getResource(fallbackResourcePath));
                if (img == null) return null;
                img = img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
                return new ImageIcon(img);
            } catch (Throwable t2) {
                return null;
            }
        }
        // Reached when the SVG is missing or fails and no fallback is given; callers must handle
        // null.
        return null;
    }
}
