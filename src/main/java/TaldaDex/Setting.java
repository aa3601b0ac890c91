package TaldaDex;

/**
 * One option of a REPLICATE or CACHE statement's WITH clause: its name and its value.
 */
class Setting {
    private final String name;
    private final Value value;

    public Setting(String name, Value value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Value getValue() {
        return value;
    }
}
