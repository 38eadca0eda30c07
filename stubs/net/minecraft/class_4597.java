// Stand-in for Minecraft's VertexConsumerProvider (intermediary class_4597), not Minecraft's code: the
// stand-in text renderer prints instead of filling vertex buffers.
package net.minecraft;

public interface class_4597 {
}
