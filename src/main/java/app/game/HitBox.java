/*
 * Axis-aligned rectangle anchored at (x, y) with a width and height, used for point and box hit
 * tests in which edges count as inside.
 */
package app.game;

public final class HitBox
{
    public float x = 0;
    public float y = 0;
    public float width = 0;
    public float height = 0;

    Mesh body = null;

    /**
     * Edges are inclusive: a box at 0, 0 of size 10 contains (10, 10) but not (10.1, 5).
     */
    public boolean contains(Vec2 v)
    {
        if (v.x < x) return false;
        if (v.x > x + width) return false;
        if (v.y < y) return false;
        if (v.y > y + height) return false;

        return true;
    }

    /**
     * True when the two boxes overlap; boxes that only touch at an edge count as overlapping.
     */
    public boolean intersects(HitBox other)
    {
        return other.x <= x + width && x <= other.x + other.width
                && other.y <= y + height && y <= other.y + other.height;
    }

    public HitBox(int n1, int n2, int n3, int n4)
    {
        this.x = n1;
        this.y = n2;
        this.width = n3;
        this.height = n4;
    }

    /**
     * x and the 100 by 100 size are fixed; only y comes from the argument.
     */
    public HitBox(float n5)
    {
        this.x = 1156;
        this.y = n5;
        this.width = 100;
        this.height = 100;
    }

    public HitBox()
    {
        this.x = 0;
        this.y = 0;
        this.width = 0;
        this.height = 0;
    }
}
