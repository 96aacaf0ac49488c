/*
 * Carries one ServiceEntity, set only in the constructor and read back through getServiceEntity,
 * as an event's payload.
 */
package com.obmedex.events;

import com.obmedex.events.service.ServiceEntity;

public class BindServiceWithEntityEvent {

    private ServiceEntity serviceEntity;

    public BindServiceWithEntityEvent(ServiceEntity serviceEntity) {
        this.serviceEntity = serviceEntity;
    }

    public ServiceEntity getServiceEntity() {
        return serviceEntity;
    }
}
