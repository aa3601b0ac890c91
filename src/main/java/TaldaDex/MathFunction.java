package TaldaDex;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

/**
 * Implements the numeric SQL functions ABS, ACOS, ASIN, ATAN, CEILING, COS, DEGREES, EXP, FLOOR,
 * LOG (natural), LOG10, SIGN, SIN, SQRT and TAN of one number, PI(), POWER(number, power),
 * RAND([seed]) and ROUND(number, places) (halves away from zero). A NULL argument gives NULL.
 */
public class MathFunction extends SqlFunction {

    public MathFunction(String name, int minArguments, int maxArguments) {
        super(name, java.sql.Types.DOUBLE, minArguments, maxArguments);
    }

    @Override
    public Object evaluate(Object[] args) throws Exception {
        validateArguments(args);

        double[] x = new double[args.length];
        for (int i = 0; i < args.length; i++) {
            if (isNull(args[i]))
                return ( null );
            x[i] = converter.toDouble(args[i], 0.0);
        }

        switch (getName()) {
        case "ABS": return Math.abs(x[0]);
        case "ACOS": return Math.acos(x[0]);
        case "ASIN": return Math.asin(x[0]);
        case "ATAN": return Math.atan(x[0]);
        case "CEILING": return Math.ceil(x[0]);
        case "COS": return Math.cos(x[0]);
        case "DEGREES": return Math.toDegrees(x[0]);
        case "EXP": return Math.exp(x[0]);
        case "FLOOR": return Math.floor(x[0]);
        case "LOG": return Math.log(x[0]);
        case "LOG10": return Math.log10(x[0]);
        case "PI": return Math.PI;
        case "POWER": return Math.pow(x[0], x[1]);
        case "RAND": return x.length == 0 ? Math.random() : new Random((long) x[0]).nextDouble();
        case "ROUND": return BigDecimal.valueOf(x[0]).setScale((int) x[1], RoundingMode.HALF_UP).doubleValue();
        case "SIGN": return Math.signum(x[0]);
        case "SIN": return Math.sin(x[0]);
        case "SQRT": return Math.sqrt(x[0]);
        default: return Math.tan(x[0]);
        }
    }
}
