/*
 * Implements a DATEADD scalar function. evaluate checks that it got three or four arguments, then
 * parses the integer amount and the date. It maps the date part name through DATE_PART_CODES to a
 * code, applies the matching add to the DateValue and returns the value as text, formatted when a
 * fourth argument is given. The static block fills the code table when the class loads, and
 * getInfo only returns the description markup.
 */
package TaldaDex;

import java.util.Hashtable;

public class DateAddFunction extends ScalarFunction implements DocumentedFunction {
  private static final int YEAR = 0;
  private static final int QUARTER = 1;
  private static final int MONTH = 2;
  private static final int DAY_OF_YEAR = 3;
  private static final int DAY = 4;
  private static final int WEEK = 5;
  private static final int WEEKDAY = 6;
  private static final int HOUR = 7;
  private static final int MINUTE = 8;
  private static final int SECOND = 9;
  private static final int MILLISECOND = 10;
  private static final int MICROSECOND = 11;
  private static final int NANOSECOND = 12;
  /**
   * Maps each lowercased date part name and abbreviation to one of the codes 0 to 12 above;
   * evaluate switches on those plain numbers, so the table values and the case labels must stay in
   * step.
   */
  private static Hashtable DATE_PART_CODES = new Hashtable();

  @Override
  public String getInfo() {
    return "<rsb:info title='DATEADD (datepart , integer_number , date [, dateformat])' desc='Returns the datetime value that results from adding the specified number (a signed integer) to the specified date part of the date.'>"
        + "<ns prefix=SqlDate         name=http://www.formatters.example/formatters/string /><input name='datepart' desc='The part of the date to add the specified number to. The valid values and abbreviations are year (yy, yyyy), quarter (qq, q), month (mm, m), dayofyear (dy, y), day (dd, d), week (wk, ww), weekday (dw), hour (hh), minute (mi, n), second (ss, s), and millisecond (ms).' req=true/>"
        + "<input name='number' desc='The number to be added.' req=true/>"
        + "<input name='date' desc='The expression of the datetime data type.' />"
        + "<input name='dateformat' desc='The optional output date format.' />"
        + "<output desc='The new date.' xs:type='date'/></rsb:info>";
  }

  @Override
  public String evaluate(String[] args) throws ConversionException {
    if (args.length < 3) {
      throw ErrorFactory.create(Strings.nameOf(this), "You must set one parameter.", new Object[0]);
    } else if (args.length > 4) {
      throw ErrorFactory.create(Strings.nameOf(this), "You must set one parameter.", new Object[0]);
    } else {
      // The checks run in the order amount, date, then date part, so a call with both a bad amount
      // and a bad part reports only the amount.
      int amount = 0;

      try {
        amount = Integer.parseInt(args[1]);
      } catch (Exception e) {
        throw ErrorFactory.create(Strings.nameOf(this), "You must provide an integer. Provided [{0}].",
            new Object[] {args[1]});
      }

      DateValue value;
      try {
        value = DateValue.parse(args[2]);
      } catch (Exception e) {
        throw ErrorFactory.create(Strings.nameOf(this), "The value is not a valid datetime. Provided [{0}].",
            new Object[] {args[2]});
      }

      String form = null;
      if (args.length > 3) {
        form = args[3];
      }

      // Lookup ignores case because the part is lowercased; a null part becomes the empty string,
      // which has no entry, so op stays -1 and reaches the default error.
      String part = (args[0] == null) ? "" : args[0].toLowerCase();
      int op = -1;
      if (DATE_PART_CODES.containsKey(part)) {
        op = (Integer) DATE_PART_CODES.get(part);
      }

      switch (op) {
        case 0:
          value.addYears(amount);
          break;
        case 1:
          // A quarter is three months, so adding 2 quarters adds 6 months.
          value.addMonths(amount * 3);
          break;
        case 2:
          value.addMonths(amount);
          break;
        // Day of year, and weekday further down, are both handled as plain days, the same as day.
        case 3:
          value.addDays(amount);
          break;
        case 4:
          value.addDays(amount);
          break;
        case 5:
          // A week is seven days, so an amount of -2 moves the date back 14 days.
          value.addDays(7 * amount);
          break;
        case 6:
          value.addDays(amount);
          break;
        case 7:
          value.addHours(amount);
          break;
        case 8:
          value.addMinutes(amount);
          break;
        case 9:
          value.addSeconds(amount);
          break;
        case 10:
          value.addMilliseconds(amount);
          break;
        // Microsecond and nanosecond names are in the table, but they always raise an error here.
        case 11:
          throw ErrorFactory.create("dateadd", "Microsecond is not yet supported.", new Object[0]);
        case 12:
          throw ErrorFactory.create("dateadd", "Nanosecond is not yet supported.", new Object[0]);
        default:
          throw ErrorFactory.create("dateadd", "Invalid date part string [{0}].", new Object[] {part});
      }

      // Without a fourth argument the value's own toString form is returned; otherwise the format
      // string is passed to DateValue.format as given.
      if (form == null) {
        return value.toString();
      } else {
        return value.format(form);
      }
    }
  }

  static {
    // Runs once at class load, after the field initializer has created DATE_PART_CODES, because
    // static initializers run in textual order.
    DATE_PART_CODES.put("year", 0);
    DATE_PART_CODES.put("yy", 0);
    DATE_PART_CODES.put("yyyy", 0);
    DATE_PART_CODES.put("quarter", 1);
    DATE_PART_CODES.put("qq", 1);
    DATE_PART_CODES.put("q", 1);
    DATE_PART_CODES.put("month", 2);
    DATE_PART_CODES.put("mm", 2);
    DATE_PART_CODES.put("m", 2);
    DATE_PART_CODES.put("dayofyear", 3);
    DATE_PART_CODES.put("dy", 3);
    DATE_PART_CODES.put("y", 3);
    DATE_PART_CODES.put("day", 4);
    DATE_PART_CODES.put("dd", 4);
    DATE_PART_CODES.put("d", 4);
    DATE_PART_CODES.put("week", 5);
    DATE_PART_CODES.put("wk", 5);
    DATE_PART_CODES.put("ww", 5);
    DATE_PART_CODES.put("weekday", 6);
    DATE_PART_CODES.put("dw", 6);
    DATE_PART_CODES.put("hour", 7);
    DATE_PART_CODES.put("hh", 7);
    DATE_PART_CODES.put("minute", 8);
    DATE_PART_CODES.put("mi", 8);
    DATE_PART_CODES.put("n", 8);
    DATE_PART_CODES.put("second", 9);
    DATE_PART_CODES.put("ss", 9);
    DATE_PART_CODES.put("s", 9);
    DATE_PART_CODES.put("millisecond", 10);
    DATE_PART_CODES.put("ms", 10);
    DATE_PART_CODES.put("microsecond", 11);
    DATE_PART_CODES.put("mcs", 11);
    DATE_PART_CODES.put("nanosecond", 12);
    DATE_PART_CODES.put("ns", 12);
  }
}
