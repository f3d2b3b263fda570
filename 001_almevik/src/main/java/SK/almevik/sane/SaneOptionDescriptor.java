/*
 * Builds a one-line text description of a SANE option from the inherited name, title, size, type,
 * unit, capability bits and constraint, in that fixed order. The constructor is package-private,
 * so descriptors can be created only within this package. toString is the only behaviour added
 * here.
 */
package SK.almevik.sane;

import SK.almevik.morena.MorenaOptionsDescriptor;

/**
 * This class provides a description of a SANE option. It shall
 * <em>not</em> be instantiated by the programmer and only serves for
 * interrogating the descriptor.
 */
public class SaneOptionDescriptor
    extends MorenaOptionsDescriptor
    implements SaneConstants
{
    SaneOptionDescriptor() {}

    /**
     * Get a string representation of the description in the form:<p>
     * <code>SaneOptionDescriptor["name", "title", sizeB, type[/unit]
     * [, cap]...[, constraint]]</code> with optional parts as indicated.
     */
    public String toString() {
        StringBuffer result = new StringBuffer(
            "SaneOptionDescriptor[\"" + name + "\", \"" + title + "\", " +
                size + "B"
        );
        // Type codes outside 0 to 5 append nothing, so the type part is simply left out.
        switch (type) {
        case 0 :
            result.append(", BOOL");
            break;

        case 1 :
            result.append(", INT");
            break;

        case 2 :
            result.append(", FIXED");
            break;

        case 3 :
            result.append(", STRING");
            break;

        case 4 :
            result.append(", BUTTON");
            break;

        case 5 :
            result.append(", GROUP");
            break;
        }
        // Unit 0 and unknown unit codes add no suffix; for example, type 1 with unit 4 gives ",
        // INT/DPI".
        switch (unit) {
        case 1 :
            result.append("/PIXEL");
            break;

        case 2 :
            result.append("/BIT");
            break;

        case 3 :
            result.append("/MM");
            break;

        case 4 :
            result.append("/DPI");
            break;

        case 5 :
            result.append("/PERCENT");
            break;

        case 6 :
            result.append("/MICROSECOND");
            break;
        }
        // Each set capability bit adds its label in this fixed order, not in bit order; for
        // example, cap 0x22 yields ", HARD_SELECT, INACTIVE".
        if ((cap & 0x40) != 0)
            result.append(", ADVANCED");
        if ((cap & 0x10) != 0)
            result.append(", AUTOMATIC");
        if ((cap & 8) != 0)
            result.append(", EMULATED");
        if ((cap & 2) != 0)
            result.append(", HARD_SELECT");
        if ((cap & 0x20) != 0)
            result.append(", INACTIVE");
        if ((cap & 4) != 0)
            result.append(", SOFT_DETECT");
        if ((cap & SANE_CAP_SOFT_SELECT) != 0)
            result.append(", SOFT_SELECT");
        // A null constraint adds nothing. Ranges print through their own toString, and int or
        // String lists print in braces. Any other constraint type is skipped.
        if (constraint != null) {
            if (
                constraint instanceof MorenaOptionsDescriptor.IntRange ||
                constraint instanceof MorenaOptionsDescriptor.DoubleRange
            ) result.append(", " + constraint);
            else if (constraint instanceof int[]) {
                int[] v = (int[])constraint;
                result.append(", { ");
                // An empty list prints as ", { }", because only the opening brace and the closing
                // brace are appended.
                if (v.length > 0) {
                    // Fixed-point values carry 16 fractional bits:
                    if (type == SANE_TYPE_FIXED) {
                        // For example, the stored value 98304 prints as 1.5 and 65536 prints as
                        // 1.0.
                        result.append(((double)v[0]) / 65536.0);
                        for (int i = 1; i < v.length; i++)
                            result.append(", " + (((double)v[i]) / 65536.0));
                    } else {
                        result.append(v[0]);
                        for (int i = 1; i < v.length; i++)
                            result.append(", " + v[i]);
                    }
                }
                result.append("}");
            } else if (constraint instanceof String[]) {
                String[] v = (String[])constraint;
                result.append(", { ");
                if (v.length > 0) {
                    // Each entry is wrapped in double quotes, giving for example ", { "Color",
                    // "Gray"}".
                    result.append("\"" + v[0] + "\"");
                    for (int i = 1; i < v.length; i++)
                        result.append(", \"" + v[i] + "\"");
                }
                result.append("}");
            }
        }
        result.append("]");
        return result.toString();
    }
}
