package TaldaDex;

/**
 * Settings of a compressed output stream: the compression level (1 fastest .. 6 best).
 */
class StreamProperties
{
    private int level = 4;

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }
}
