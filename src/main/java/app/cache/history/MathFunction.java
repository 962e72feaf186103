/*
 * Pairs each function name with a numeric id and an arity, and keeps all the entries in one static
 * table ordered by rising id. The class has no lookup logic of its own. Each entry's three fields
 * are final and are set once in the constructor.
 */
package app.cache.history;

/**
 * The engine's function table: name, id (the switch in ExpressionEngine.parseFunction adds the
 * argument count to it) and arity, the number of leading arguments passed unevaluated as text.
 */
public class MathFunction {

    public final String name;
    /**
     * Ids step by 10, so adding an argument count from 0 to 9 stays inside one entry's band: max
     * with 3 arguments gives 283, still below min's 290.
     */
    public final int id;
    /**
     * Only lim, integral, root, diff, sum and prod have arity 1; every other entry has 0.
     */
    public final int arity;

    public MathFunction(String name, int id, int arity) {
        this.name = name;
        this.id = id;
        this.arity = arity;
    }

    /**
     * There are 45 entries with ids from 20 to 470 in steps of 10, and 150 is unused.
     */
    public static final MathFunction[] functions = {
            new MathFunction("neg", 20, 0), new MathFunction("re", 30, 0), new MathFunction("im", 40, 0),
            new MathFunction("recip", 50, 0), new MathFunction("abs", 60, 0), new MathFunction("sin", 70, 0),
            new MathFunction("cos", 80, 0), new MathFunction("asin", 90, 0), new MathFunction("acos", 100, 0),
            new MathFunction("tan", 110, 0), new MathFunction("atan", 120, 0), new MathFunction("exp", 130, 0),
            new MathFunction("ln", 140, 0), new MathFunction("floor", 160, 0), new MathFunction("ceil", 170, 0),
            new MathFunction("reg", 180, 0), new MathFunction("conj", 190, 0), new MathFunction("random", 200, 0),
            new MathFunction("round", 210, 0), new MathFunction("lim", 220, 1), new MathFunction("integral", 230, 1),
            new MathFunction("root", 240, 1), new MathFunction("diff", 250, 1), new MathFunction("sum", 260, 1),
            new MathFunction("prod", 270, 1), new MathFunction("max", 280, 0), new MathFunction("min", 290, 0),
            new MathFunction("precision", 300, 0), new MathFunction("base", 310, 0), new MathFunction("lg", 320, 0),
            new MathFunction("cbrt", 330, 0), new MathFunction("pow", 340, 0), new MathFunction("mod", 350, 0),
            new MathFunction("fact", 360, 0), new MathFunction("prime", 370, 0), new MathFunction("isPrime", 380, 0),
            new MathFunction("gcd", 390, 0), new MathFunction("lcm", 400, 0), new MathFunction("comb", 410, 0),
            new MathFunction("sign", 420, 0), new MathFunction("randInt", 430, 0), new MathFunction("remn", 440, 0),
            new MathFunction("nroot", 450, 0), new MathFunction("cot", 460, 0), new MathFunction("acot", 470, 0),
    };
}
