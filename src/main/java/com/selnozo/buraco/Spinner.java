package com.selnozo.buraco;

import base.GameActivity;

public class Spinner extends GameActivity {
}
