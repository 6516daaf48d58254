// Stand-in for the Bukkit API's EntityDamageByEntityEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
	public EntityDamageByEntityEvent(Entity damager, Entity damagee, DamageCause cause) {
		super(damagee, cause);
	}
}
