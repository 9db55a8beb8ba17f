// Stand-in for Baidu location's nearby place (com.baidu.location.Poi): a named place.
package com.baidu.location;

public class Poi {
    private String name;

    public String getName() {
        return name;
    }
}
