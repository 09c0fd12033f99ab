package com.talrofen.vademecum.api;

import com.talrofen.vademecum.Models.Texto;

import e.b.f;
import e.b.s;
import e.b_2;

import java.util.List;

public interface TextoApi {
    @f(a = "texto/date={last_sync_millis}")
    b_2<List<Texto>> getTextos(@s (a = "last_sync_millis") Long last_sync_millis);
}
