/*
 * Plain data holder for one option, with public text fields, integer attributes, an untyped
 * constraint and two nested range value classes.
 */
package SK.almevik.morena;

public class MorenaOptionsDescriptor {
  public static class IntRange {
    public int min, max, quant;
    public IntRange(int min, int max, int quant) {
      this.min = min;
      this.max = max;
      this.quant = quant;
    }
    /**
     * Lists the fields in declaration order, so min 0, max 100, quant 5 gives IntRange[0, 100, 5].
     */
    public String toString() {
      return "IntRange[" + min + ", " + max + ", " + quant + "]";
    }
  }
  public static class DoubleRange {
    public double min, max, quant;
    public DoubleRange(double min, double max, double quant) {
      this.min = min;
      this.max = max;
      this.quant = quant;
    }
    public String toString() {
      return "DoubleRange[" + min + ", " + max + ", " + quant + "]";
    }
  }
  public String name, title, description;
  public int type, unit, size, cap;
  public java.lang.Object constraint;
}
