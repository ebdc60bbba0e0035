package com.quadevel.h4ccommons.widget.couponholder
