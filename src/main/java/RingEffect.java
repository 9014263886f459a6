/*
 * Draws two sets of coloured rings around points on opposite sides of a centre, turning the pair
 * 10 degrees each draw in a direction picked on reposition. The two ring sizes always add up to
 * maxSize + minSize, so as one set grows the other shrinks. The inherited index chooses between
 * steady growth and a random size each frame, posX sets how many rings each set has, and seed is
 * the running colour.
 */
import javax.microedition.lcdui.Graphics;

public final class RingEffect extends Sprite {

    private int maxSize;
    private int minSize;
    private int centerX;
    private int centerY;
    private int radius;
    private int complement;
    private int angle;
    private int drawMode;
    private int halfSize;
    private int offset;
    private int spinDirection;

    public RingEffect(int i, int j, int k, int l) {
        centerX = i;
        centerY = j;
        maxSize = k;
        minSize = l;
        // k must exceed l or the modulo divides by zero; with k = 50 and l = 20 the radius is 20
        // to 49 and its complement 21 to 50.
        radius = Math.abs(rng.nextInt()) % (k - l) + l;
        complement = (k + l) - radius;
        angle = Math.abs(rng.nextInt()) % 360;
        seed = Math.abs(rng.nextInt());
        index = 0;
    }

    public final void draw(Graphics graphics) {
        switch (spinDirection) {
            case 0:
                angle = (angle + 10) % 360;
                break;

            case 1:
                // Java's remainder keeps the sign, so 5 - 10 gives -5, which is then moved to 355.
                angle = (angle - 10) % 360;
                if (angle < 0) {
                    angle += 360;
                }
                break;
        }
        updateRadius();
        drawRings(graphics, centerX, centerY, angle, radius, complement);
    }

    private void updateRadius() {
        switch (index) {
            case 0:
                // Mode 0 grows the radius by one each frame and wraps to minSize once it passes
                // maxSize.
                if (++radius > maxSize) {
                    radius = minSize;
                }
                break;

            case 1:
                radius = Math.abs(rng.nextInt()) % (maxSize - minSize) + minSize;
                break;
        }
        complement = (maxSize + minSize) - radius;
        // Example: min 20, max 50, radius 30 gives complement 40, halfSize 15 and offset 55.
        halfSize = radius >= complement ? complement / 2 : radius / 2;
        offset = radius + complement - halfSize;
    }

    public final void reposition() {
        super.reposition();
        // Direction and draw style are picked again each time the sprite is repositioned.
        spinDirection = Math.abs(rng.nextInt()) % 2;
        drawMode = Math.abs(rng.nextInt()) % 2;
    }

    private void drawRings(Graphics g, int startX, int startY, int startAngle, int outerDiameter, int comp2D) {
        // sin and cos are divided by 1024 as fixed-point values; the two centres sit offset/2 away
        // on either side of the centre.
        int x1 = startX - offset / 2 * GameUtil.cos(startAngle) / 1024;
        int y1 = startY + offset / 2 * GameUtil.sin(startAngle) / 1024;
        int x2 = startX + offset / 2 * GameUtil.cos(startAngle) / 1024;
        int y2 = startY - offset / 2 * GameUtil.sin(startAngle) / 1024;

        switch (drawMode) {
            default:
                break;

            case 0:
                // Each ring is 2 smaller than the last and the colour steps by 10000; mode 1 also
                // shifts each ring by (2, 1) per step, so the set trails sideways.
                for (int idx = 0; idx < posX; idx++) {
                    g.setColor(seed);
                    seed += 10000;
                    int r1 = outerDiameter - idx * 2;
                    int r2 = comp2D - idx * 2;
                    g.drawArc(x1 - r1, y1 - r1, 2 * r1, 2 * r1, 0, 360);
                    g.drawArc(x2 - r2, y2 - r2, 2 * r2, 2 * r2, 0, 360);
                }
                break;

            case 1:
                for (int idx = 0; idx < posX; idx++) {
                    g.setColor(seed);
                    seed += 10000;
                    int r1 = outerDiameter - idx * 2;
                    int r2 = comp2D - idx * 2;
                    g.drawArc(x1 + idx * 2 - r1, y1 + idx - r1, 2 * r1, 2 * r1, 0, 360);
                    g.drawArc(x2 + idx * 2 - r2, y2 + idx - r2, 2 * r2, 2 * r2, 0, 360);
                }
                break;
        }
    }

    public final int getCycleLength() {
        return 2;
    }

    public final int getMaxX() {
        return 50;
    }

    public final int getMinX() {
        return 20;
    }
}
