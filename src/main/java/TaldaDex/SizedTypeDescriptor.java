package TaldaDex;

/**
 * A type with a preset size: its precision (all digits) and scale (digits after the point), as a
 * fixed-point type such as a (19, 4) money type declares them.
 */
class SizedTypeDescriptor {
    public int precision;
    public int scale;

    protected void initializeSized(int precision, int scale) {
        this.precision = precision;
        this.scale = scale;
    }
}
