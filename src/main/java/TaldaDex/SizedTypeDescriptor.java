package TaldaDex;

/**
 * A type with a preset size: its precision (all digits) and scale (digits after the point), as a
 * fixed-point type such as a (19, 4) money type declares them.
 */
class SizedTypeDescriptor {
    public int precision;
    public int scale;
    public boolean unsigned;
    /** The java.sql.Types code of the type (3: DECIMAL). */
    public int kind;

    protected void initializeSized(int precision, int scale) {
        this.precision = precision;
        this.scale = scale;
    }

    protected void initialize(int precision, int scale, boolean unsigned) {
        initializeSized(precision, scale);
        this.unsigned = unsigned;
    }
}
