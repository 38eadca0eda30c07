// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634), not Minecraft's code: the tab list.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class class_634 {
    private final List<class_640> playerList = new ArrayList<>();

    /** getPlayerList */
    public Collection<class_640> method_2880() {
        return List.copyOf(playerList);
    }

    public void addPlayer(class_640 entry) {
        playerList.add(entry);
    }
}
