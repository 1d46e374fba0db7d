package model_class;

import java.util.ArrayList;

// The gateway's getTransaction answer, as Gson reads it
public class Reports {
    /**
     * Gson leaves this null when the answer has no data field.
     */
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }
}
