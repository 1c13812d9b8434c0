/*
 * Pairs an int code with a label, both fixed at construction.
 */
package model;

public class IdLabel
{

    private final int code;
    private final String label;


    public IdLabel(int code, String label)
    {
        this.code = code;
        this.label = label;
    }

    

}
