package nc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A state's COVID testing labs: government and private ones, and both together
 * (hospitalnamelist) for the lab search. `within` marks the state of the screen's caller.
 */
public class TestingLab implements Serializable {

    public String stateCode;
    public String stateName;
    public String stateNameHindi;
    public List<String> governmentLabs = new ArrayList<>();
    public List<String> privateLabs = new ArrayList<>();
    public List<String> hospitalnamelist = new ArrayList<>();
    public boolean within;

    public TestingLab(String stateCode, String stateName, String stateNameHindi, List<String> governmentLabs, List<String> privateLabs) {
        this.stateCode = stateCode;
        this.stateName = stateName;
        this.stateNameHindi = stateNameHindi;
        this.governmentLabs = governmentLabs;
        this.privateLabs = privateLabs;
        this.hospitalnamelist.addAll(governmentLabs);
        this.hospitalnamelist.addAll(privateLabs);
    }
}
