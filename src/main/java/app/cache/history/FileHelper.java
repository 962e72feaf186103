package app.cache.history;

/**
 * The engine's function table: name, id (the switch in ExpressionEngine.parseFunction adds the
 * argument count to it) and arity, the number of leading arguments passed unevaluated as text.
 */
public class FileHelper {

    public final String name;
    public final int id;
    public final int arity;

    public FileHelper(String name, int id, int arity) {
        this.name = name;
        this.id = id;
        this.arity = arity;
    }

    public static final FileHelper[] functions = {
            new FileHelper("neg", 20, 0), new FileHelper("re", 30, 0), new FileHelper("im", 40, 0),
            new FileHelper("recip", 50, 0), new FileHelper("abs", 60, 0), new FileHelper("sin", 70, 0),
            new FileHelper("cos", 80, 0), new FileHelper("asin", 90, 0), new FileHelper("acos", 100, 0),
            new FileHelper("tan", 110, 0), new FileHelper("atan", 120, 0), new FileHelper("exp", 130, 0),
            new FileHelper("ln", 140, 0), new FileHelper("floor", 160, 0), new FileHelper("ceil", 170, 0),
            new FileHelper("reg", 180, 0), new FileHelper("conj", 190, 0), new FileHelper("random", 200, 0),
            new FileHelper("round", 210, 0), new FileHelper("lim", 220, 1), new FileHelper("integral", 230, 1),
            new FileHelper("root", 240, 1), new FileHelper("diff", 250, 1), new FileHelper("sum", 260, 1),
            new FileHelper("prod", 270, 1), new FileHelper("max", 280, 0), new FileHelper("min", 290, 0),
            new FileHelper("precision", 300, 0), new FileHelper("base", 310, 0), new FileHelper("lg", 320, 0),
            new FileHelper("cbrt", 330, 0), new FileHelper("pow", 340, 0), new FileHelper("mod", 350, 0),
            new FileHelper("fact", 360, 0), new FileHelper("prime", 370, 0), new FileHelper("isPrime", 380, 0),
            new FileHelper("gcd", 390, 0), new FileHelper("lcm", 400, 0), new FileHelper("comb", 410, 0),
            new FileHelper("sign", 420, 0), new FileHelper("randInt", 430, 0), new FileHelper("remn", 440, 0),
            new FileHelper("nroot", 450, 0), new FileHelper("cot", 460, 0), new FileHelper("acot", 470, 0),
    };
}
