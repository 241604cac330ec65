/*
 * Plain record of a numeric ID and a name; PATH starts empty.
 */
package com.velronix.stickerdictionary;

public class Dict
{
    public String NAME;
    public int ID;
    public String PATH;

    public Dict(int id, String name)
    {
        ID = id;
        NAME = name;
        PATH = "";
    }
}
