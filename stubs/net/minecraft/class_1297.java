// Stand-in for a Minecraft entity: position, velocity and look, 1.8 tall.
package net.minecraft;

import java.util.Locale;

public class class_1297 {
	public class_243 pos;
	public class_243 velocity = new class_243(0, 0, 0);
	public float yaw;
	public float pitch;

	public class_1297(class_243 pos) {
		this.pos = pos;
	}

	public double method_23317() {
		return pos.field_1352;
	}

	public double method_23318() {
		return pos.field_1351;
	}

	public double method_23321() {
		return pos.field_1350;
	}

	public class_243 method_18798() {
		return velocity;
	}

	public class_1923 method_31476() {
		return new class_1923((int) Math.floor(pos.field_1352) >> 4, (int) Math.floor(pos.field_1350) >> 4);
	}

	public Facing method_5735() {
		return Facing.values()[(int) Math.floor(yaw / 90.0 + 0.5) & 3];
	}

	public class_243 method_33571() {
		return pos.method_1031(0, 1.62, 0);
	}

	/**
	 * tickDelta is ignored here, whereas Minecraft uses it to interpolate yaw and pitch between
	 * ticks.
	 */
	public class_243 method_5828(float tickDelta) {
		double yawRadians = Math.toRadians(yaw);
		double pitchRadians = Math.toRadians(pitch);
		return new class_243(-Math.sin(yawRadians) * Math.cos(pitchRadians), -Math.sin(pitchRadians), Math.cos(yawRadians) * Math.cos(pitchRadians));
	}

	// Nothing here is ever removed or killed.
	public boolean method_5805() {
		return true;
	}

	public double method_5858(class_1297 other) {
		return pos.method_1020(other.pos).method_1027();
	}

	public Box method_5829() {
		// Holds only its centre; Minecraft boxes keep all six bounds.
		return new Box(pos.method_1031(0, 1.8 / 2, 0));
	}

	public enum Facing {
		SOUTH, WEST, NORTH, EAST;

		public String method_10151() {
			return name().toLowerCase(Locale.ROOT);
		}
	}

	public record Box(class_243 method_1005) {
	}
}
