package $core$telrifen$50$1074;

/** Receives the bytes produced while deflating.
 */
public interface ByteSink
{
    /**
     * Called with each chunk in the order it is passed to the output.
     */
    public void write(byte[] bytes, int start, int count);
}
