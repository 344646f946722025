/*
 * One shared, implicitly static final array; its single entry is 5.
 */
package unnamed;

public interface Settings {

    public int values[] = {
    	5
    };
}
