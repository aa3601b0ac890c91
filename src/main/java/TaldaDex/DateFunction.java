/*
 * A one-argument DATE function. A DateValue argument is used directly and any other value goes
 * through the converter; the result is a new DateValue holding only the year, month and day.
 */
package TaldaDex;

public class DateFunction extends SqlFunction {
    public DateFunction()  {
        super("DATE", 91, 1, 1);
    }
    
    @Override
    public Object evaluate(Object[] args) throws Exception {
        this.validateArguments(args);
        DateValue value = null;
        if (args[0] instanceof DateValue) {
            value = (DateValue)args[0];
        } else {
            value = converter.toDate(args[0], new DateValue());
        }
        
        return new DateValue(value.getYear(), value.getMonth(), value.getDay());
    }
}
