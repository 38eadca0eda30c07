// Stand-in for Minecraft's EntityAttachmentType (intermediary class_9064), not Minecraft's code.
package net.minecraft;

public enum class_9064 {
    /** NAME_TAG */
    field_47745
}
