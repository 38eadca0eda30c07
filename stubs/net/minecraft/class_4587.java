// Stand-in for Minecraft's MatrixStack (intermediary class_4587), not Minecraft's code.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f()));
    }

    /** push */
    public void method_22903() {
        stack.push(new class_4665(new Matrix4f(method_23760().positionMatrix)));
    }

    /** pop */
    public void method_22909() {
        stack.pop();
    }

    /** translate */
    public void method_22904(double x, double y, double z) {
        method_23760().positionMatrix.translate((float) x, (float) y, (float) z);
    }

    /** multiply */
    public void method_22907(Quaternionf rotation) {
        method_23760().positionMatrix.rotate(rotation);
    }

    /** scale */
    public void method_22905(float x, float y, float z) {
        method_23760().positionMatrix.scale(x, y, z);
    }

    /** peek */
    public class_4665 method_23760() {
        return stack.peek();
    }

    /** Entry */
    public static final class class_4665 {
        /**
         * Only the position matrix is kept here; Minecraft's entry also carries a normal matrix,
         * updated by rotate and scale.
         */
        private final Matrix4f positionMatrix;

        private class_4665(Matrix4f positionMatrix) {
            this.positionMatrix = positionMatrix;
        }

        /** getPositionMatrix */
        public Matrix4f method_23761() {
            return positionMatrix;
        }
    }
}
